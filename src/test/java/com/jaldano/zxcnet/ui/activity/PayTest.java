/*
 * Exercises credits and money through the screens, while the stub backend's Wxpay helpers seed the
 * ledger and set members' deposits. Tests read the rendered rows, toasts and dialogs, then the
 * backend's member deposits, capitalFlow and peer polls, so both sides of each action are checked.
 * Money is stored in cents and shown in yuan: a 1000 recharge appears as "+10". Lists load ten
 * entries at first, and scrolling to the end loads the next page. The reward tests share publish
 * and rewardDialog: another member publishes a broadcast, and the logged-in member taps it on the
 * broadcast tab to get the PayDialog.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.ui.dialog.PayDialog;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Member;
import stubs.backend.Wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credits and money: credit log, money history and withdrawal, pay type, rewarding a broadcaster. */
public class PayTest extends AppTestCase {
    /** The screen's list of entries once it has n rows. */
    private ListView entries(Activity screen, int n) {
        ListView lv = screen.findViewById(R.id.transaction_detail_lv);
        // Waits for exactly n rows, so a page that loads too many or too few never satisfies it.
        waitFor(n + " rows", () -> lv.getAdapter().getCount() == n);
        return lv;
    }

    /** The user scrolls to the end of the list and it comes to rest. */
    private void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        // host lets the selection settle before the scroll state is reported.
        host();
        // The list's registered scroll listener is called by hand with the idle state, in place of
        // a real fling coming to rest.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A member who has published a broadcast to everyone; answers its b_item_id. */
    private String publish(Peer p) {
        p.member.display_name = "老王";
        // Publishing costs 50 credits (the credit log later shows "-50 发布广播"), so the 50 added
        // here pays for it.
        p.member.credit += 50;
        return p.publish("前方堵车", "0", "0");
    }

    /** Broadcast tab, received list, tap the broadcast: the reward dialog. */
    private PayDialog rewardDialog(MainActivity main) {
        main.findViewById(R.id.main_tab_broadcast).performClick();
        host();
        ListView received = main.findViewById(R.id.fragment_broadcastreceive_lv);
        waitFor("received broadcast", () -> received.getAdapter().getCount() == 1);
        row(received, 0).performClick();
        host();
        // The tap's dialog is the latest one Robolectric recorded, cast to PayDialog.
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    private void installWeChat() {
        // A package named com.tencent.mm with a signature is added to the shadow package manager;
        // before this the screens toast 没有安装微信.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    @Test
    public void creditLogPagesAtTheEndAndShowsTheTip() {
        Member m = newMember();
        // Twelve credit entries worth 1 to 12; the first page shows the ten newest, with "+12
        // 签到12" on top.
        for (int i = 1; i <= 12; i++) Wxpay.credit(backend, m, i, "签到" + i);
        openMyTab(m).findViewById(R.id.jifenll).performClick();
        TransactionDetailActivity log = waitForScreen(TransactionDetailActivity.class);
        ListView lv = entries(log, 10);
        assertEquals("+12", text(lv, 0, R.id.item_transaction_count));
        assertEquals("签到12", text(lv, 0, R.id.item_transaction_content));
        // The end of the first page loads the remaining two, and the oldest, 签到1, becomes row 11.
        scrollToEnd(lv);
        entries(log, 12);
        assertEquals("签到1", text(lv, 11, R.id.item_transaction_content));
        // The right header button opens a tip dialog that its yes button closes.
        log.findViewById(R.id.right).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.yes).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void moneyHistoryAndWithdrawalToWeChat() {
        Member m = newMember();
        // The openid gives the member a WeChat account to withdraw to.
        m.openid = "oWx" + m.mid;
        Wxpay.money(backend, m, Wxpay.RECHARGE, 1000);
        openMyTab(m).findViewById(R.id.money).performClick();
        PatHistoryActivity history = waitForScreen(PatHistoryActivity.class);
        ListView lv = entries(history, 1);
        assertEquals("帐户充值", text(lv, 0, R.id.item_transaction_content));
        assertEquals("+10", text(lv, 0, R.id.item_transaction_count));
        // Without WeChat installed, the right button only toasts.
        history.findViewById(R.id.right).performClick();
        assertEquals("没有安装微信", lastToast());

        installWeChat();
        history.findViewById(R.id.right).performClick();
        WithdrawalsActivity w = waitForScreen(WithdrawalsActivity.class);
        // The 1000-cent recharge shows as 10.00元.
        assertEquals("可提现余额：10.00元", text(w, R.id.withdrawals_balance_tv));
        // "." alone is rejected as no amount.
        type(w, R.id.withdrawals_money_et, ".");
        w.findViewById(R.id.withdrawals_btn).performClick();
        assertEquals("请输入提现金额", lastToast());
        // 4 yuan is 400 cents: the deposit falls from 1000 to 600, both in the backend and in the
        // local user, and the newest capital flow is -400.
        type(w, R.id.withdrawals_money_et, "4");
        w.findViewById(R.id.withdrawals_btn).performClick();
        waitForToast("提现成功");
        assertEquals(600, m.deposit);
        assertEquals(600, UserInfo.getInstance().getUser().getDeposit());
        assertEquals(-400, backend.capitalFlow.get(backend.capitalFlow.size() - 1).get("amount").getAsInt());
    }

    @Test
    public void payTypeChosenFollowsInTheRewardDialog() {
        Member m = newMember();
        publish(new Peer(backend, newMember()));
        MainActivity main = startLoggedIn(m);
        PayDialog dialog = rewardDialog(main);
        // WeChat is the pay type shown when none has been chosen.
        assertEquals("使用微信支付，", text(dialog.getWindow().getDecorView(), R.id.dialog_pay_type_tv));
        dialog.findViewById(R.id.dialog_pay_change_type).performClick();
        PayTypeActivity type = waitForScreen(PayTypeActivity.class);
        // Choosing balance finishes the type screen and stores PAY_BY_MONEY in G.payType and in
        // the payType preference; the still-open dialog updates its text.
        type.findViewById(R.id.pay_type_money).performClick();
        assertTrue(type.isFinishing());
        assertEquals(PayDialog.PAY_BY_MONEY, G.payType.getType());
        assertEquals(PayDialog.PAY_BY_MONEY, prefs().getInt("payType", -1));
        assertEquals("使用余额支付，", text(dialog.getWindow().getDecorView(), R.id.dialog_pay_type_tv));
    }

    @Test
    public void rewardFromTheBalanceReachesTheBroadcaster() {
        Member m = newMember();
        Peer broadcaster = new Peer(backend, newMember());
        publish(broadcaster);
        m.deposit = 1000;
        // The preference is saved before login, so the dialog opens in balance mode.
        prefs().edit().putInt("payType", PayDialog.PAY_BY_MONEY).commit();
        PayDialog dialog = rewardDialog(startLoggedIn(m));
        // yun_5 picks 5 yuan, which is 500 cents: the payer goes from 1000 to 500 and the
        // broadcaster from 0 to 500.
        dialog.findViewById(R.id.yun_5).performClick();
        dialog.findViewById(R.id.dialog_pay_pay).performClick();
        waitForToast("打赏成功，谢谢！");
        assertEquals(500, m.deposit);
        assertEquals(500, broadcaster.member.deposit);
        assertEquals(500, UserInfo.getInstance().getUser().getDeposit());
        // The broadcaster's poll carries a 收到打赏 notice.
        JsonElement got = broadcaster.poll();
        assertTrue(got.toString(), got.toString().contains("收到打赏"));
    }

    @Test
    public void receivedRewardIsNotifiedAndOpensMoneyHistory() {
        Member me = newMember();
        String bid = publish(new Peer(backend, me));
        MainActivity main = startLoggedIn(me);
        Member payer = newMember();
        payer.deposit = 300;
        // The payer rewards 200 cents for the broadcast directly through the backend; the
        // resulting notification opens the history, showing "+2".
        new Peer(backend, payer).call("Wxpay/rewardsomeone", "money", "200", "bid", bid);
        PatHistoryActivity history = openNotification(PatHistoryActivity.class);
        ListView lv = entries(history, 1);
        assertEquals("收到赞赏", text(lv, 0, R.id.item_transaction_content));
        assertEquals("+2", text(lv, 0, R.id.item_transaction_count));
        // The notification screen opens on top of the main screen, which stays alive.
        assertFalse(main.isFinishing());
    }

    @Test
    public void pagingStopsAtAShortPageAndSignsFollowTheEntry() {
        Member m = newMember();
        // One 5000-cent recharge, then ten outflows of 200, makes 11 entries. The first page holds
        // the ten outflows, the second holds only the recharge, and a further scroll toasts 没有更多了.
        Wxpay.money(backend, m, Wxpay.RECHARGE, 5000);
        for (int i = 0; i < 10; i++) Wxpay.money(backend, m, Wxpay.REWARD_OUT, -200);
        openMyTab(m).findViewById(R.id.money).performClick();
        PatHistoryActivity history = waitForScreen(PatHistoryActivity.class);
        ListView lv = entries(history, 10);
        assertEquals("赞赏他人", text(lv, 0, R.id.item_transaction_content));
        assertEquals("-2", text(lv, 0, R.id.item_transaction_count));
        // Negative amounts are drawn in #D0021B.
        assertEquals(Color.parseColor("#D0021B"), ((TextView) row(lv, 0).findViewById(R.id.item_transaction_count)).getCurrentTextColor());
        scrollToEnd(lv);
        entries(history, 11);
        assertEquals("+50", text(lv, 10, R.id.item_transaction_count));
        scrollToEnd(lv);
        assertEquals("没有更多了", lastToast());

        // The broadcast is paid for in credits, so the credit log gains a single "-50" entry.
        publish(new Peer(backend, m));
        history.finish();
        // The credit log is launched directly, without the My tab.
        TransactionDetailActivity log = (TransactionDetailActivity) launch(new Intent(app, TransactionDetailActivity.class));
        ListView credits = entries(log, 1);
        assertEquals("-50", text(credits, 0, R.id.item_transaction_count));
        assertEquals("发布广播", text(credits, 0, R.id.item_transaction_content));
    }

    @Test
    public void rewardIsRefusedWhenTheBalanceIsShort() {
        Member m = newMember();
        Peer broadcaster = new Peer(backend, newMember());
        publish(broadcaster);
        // 300 cents is short of 500: the toast is 余额不足, nothing moves, and the broadcaster's poll
        // is an empty array.
        m.deposit = 300;
        prefs().edit().putInt("payType", PayDialog.PAY_BY_MONEY).commit();
        PayDialog dialog = rewardDialog(startLoggedIn(m));
        dialog.findViewById(R.id.yun_5).performClick();
        dialog.findViewById(R.id.dialog_pay_pay).performClick();
        assertEquals("余额不足", lastToast());
        // host lets any pending work run before the test checks that nothing changed.
        host();
        assertEquals(300, m.deposit);
        assertEquals(0, broadcaster.member.deposit);
        assertEquals(0, broadcaster.poll().getAsJsonArray().size());
    }

    @Test
    public void weChatRewardIsUnpaidSoNothingIsCredited() {
        Member m = newMember();
        Peer broadcaster = new Peer(backend, newMember());
        publish(broadcaster);
        m.deposit = 1000;
        MainActivity main = startLoggedIn(m);
        // capitalFlow is counted first, so the check below proves no flow was added.
        int flows = backend.capitalFlow.size();
        PayDialog dialog = rewardDialog(main);
        // The default pay type is WeChat, which first fails for lack of the app.
        dialog.findViewById(R.id.dialog_pay_pay).performClick();
        waitForToast("没有安装微信");

        installWeChat();
        rewardDialog(main).findViewById(R.id.dialog_pay_pay).performClick();
        // There is no event to wait on, so 1.5 s is allowed for the prepay answer and the SDK; an
        // unpaid order must credit nothing.
        long answered = System.currentTimeMillis() + 1500;
        waitFor("the prepay answer and the SDK", () -> System.currentTimeMillis() > answered);
        assertEquals(1000, m.deposit);
        assertEquals(0, broadcaster.member.deposit);
        assertEquals(flows, backend.capitalFlow.size());
        assertEquals(0, broadcaster.poll().getAsJsonArray().size());
    }
}
