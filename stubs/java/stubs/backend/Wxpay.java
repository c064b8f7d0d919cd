// Stand-in for the zxcnet backend's Wxpay controller and the members' credit log: credits and balance per member.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

public class Wxpay {
    public static final int RECHARGE = 1, REWARD_OUT = 2, WITHDRAW = 3, REWARD_IN = 4;

    static void register(Backend b) {
        b.on("Members/get_credit_log", c -> c.ok(page(b.creditLog, c.me().mid, c.intParam("pagecount", 0))));
        b.on("Wxpay/capital_flow", c -> c.ok(page(b.capitalFlow, c.me().mid, c.intParam("pagecount", 0))));
        b.on("Wxpay/rewardsomeone", c -> {
            Member m = c.me(), to = receiver(b, c.param("bid"));
            int money = c.intParam("money", 0);
            if (money <= 0) return c.fail(1, "金额有误");
            if (m.deposit < money) return c.fail(1, "余额不足");
            money(b, m, REWARD_OUT, -money);
            money(b, to, REWARD_IN, money);
            JsonObject extra = new JsonObject();
            extra.addProperty("frommid", m.mid);
            extra.addProperty("msg", m.display_name + "打赏了您" + money / 100.0 + "元");
            Im.system(to.mid, "收到打赏", extra.toString());
            return c.ok("打赏成功", null);
        });
        b.on("Wxpay/rewardsomeone_wxpayment", c -> {
            c.me();
            receiver(b, c.param("bid"));
            if (c.intParam("money", 0) <= 0) return c.fail(1, "金额有误");
            JsonObject o = new JsonObject();
            // In this stub the prepayId, nonceStr and sign are random UUID strings and the
            // timestamp is the current time; none is obtained from WeChat Pay or signed with a
            // merchant key, unlike a WeChat Pay prepay order. The member's balance is never
            // changed on this path.
            o.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            return c.ok(o);
        });
        b.on("Wxpay/withdrawals", c -> {
            Member m = c.me();
            int money = c.intParam("money", 0);
            if (m.openid.isEmpty()) return c.fail(1, "请先绑定微信");
            if (money <= 0) return c.fail(1, "请输入提现金额");
            if (m.deposit < money) return c.fail(1, "余额不足");
            // This stub only lowers the stored deposit and logs the flow; no payout is made
            // through WeChat Pay.
            money(b, m, WITHDRAW, -money);
            return c.ok("提现成功", null);
        });
    }

    /** Changes a member's credit by delta and records it in the credit log. */
    public static void credit(Backend b, Member m, int delta, String note) {
        m.credit += delta;
        JsonObject o = new JsonObject();
        o.addProperty("mid", m.mid);
        o.addProperty("credit", delta);
        o.addProperty("show_name", note);
        o.addProperty("ctime", System.currentTimeMillis() / 1000);
        b.creditLog.add(o);
    }

    /** Changes a member's balance (fen) and records it in the capital flow with its type. */
    public static void money(Backend b, Member m, int type, int delta) {
        m.deposit += delta;
        m.balance = m.deposit;
        JsonObject o = new JsonObject();
        o.addProperty("mid", m.mid);
        o.addProperty("type", type);
        o.addProperty("amount", delta);
        o.addProperty("ctime", System.currentTimeMillis() / 1000);
        b.capitalFlow.add(o);
    }

    /** The publisher of the broadcast with that b_item_id. */
    private static Member receiver(Backend b, String bid) {
        JsonObject o = Backend.find(b.broadcasts, "b_item_id", bid);
        if (o == null) throw new Call.Fail(1, "广播不存在");
        return b.member(o.get("mid").getAsInt());
    }

    /** The member's entries, newest first, ten a page. */
    private static JsonArray page(List<JsonObject> log, int mid, int page) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).get("mid").getAsInt() != mid) continue;
            if (n >= page * 10 && n < page * 10 + 10) a.add(log.get(i));
            n++;
        }
        return a;
    }
}
