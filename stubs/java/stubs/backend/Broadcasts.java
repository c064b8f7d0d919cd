// Stand-in for the zxcnet backend's Broadcast controller: warehouse texts, publications and their delivery.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class Broadcasts {
    static void register(Backend b) {
        b.on("Broadcast/create", c -> {
            Member me = c.me();
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) return c.fail(1, "请输入广播内容");
            JsonObject o = new JsonObject();
            o.addProperty("id", b.broadcastTexts.size() + 1);
            o.addProperty("mid", me.mid);
            o.addProperty("content", content);
            o.addProperty("ispublish", 1);
            b.broadcastTexts.add(o);
            return c.ok("创建成功", o.get("id"));
        });
        b.on("Broadcast/get_lists", c -> c.ok(c.mine(b.broadcastTexts)));
        b.on("Broadcast/publish", c -> {
            Member me = c.me();
            int bid = c.intParam("bid", 0), btype = c.intParam("btype", 0);
            String comm = String.valueOf(c.intParam("bcommunication", 0)), geohash = c.param("geohash");
            if (bid < 1 || bid > b.broadcastTexts.size() || b.broadcastTexts.get(bid - 1).get("mid").getAsInt() != me.mid)
                return c.fail(1, "请选择广播内容");
            if (btype != 0 && (geohash == null || geohash.length() < 6)) return c.fail(1, "请重新定位或选择地点发送广播");
            if (me.credit < 50) return c.fail(1, "积分不足");
            long now = System.currentTimeMillis() / 1000;
            String id = String.valueOf(b.broadcasts.size() + 1);
            JsonObject o = new JsonObject();
            o.addProperty("b_item_id", id);
            o.addProperty("id", bid);
            o.addProperty("mid", me.mid);
            o.addProperty("aid", c.intParam("aid", 0));
            o.addProperty("display_name", me.display_name);
            o.addProperty("avatar", me.avatar);
            o.addProperty("content", b.broadcastTexts.get(bid - 1).get("content").getAsString());
            o.addProperty("btype", btype);
            o.addProperty("bcommunication", comm);
            o.addProperty("group_name", me.display_name + "广播群");
            o.addProperty("lat", String.valueOf(c.doubleParam("lat", 0)));
            o.addProperty("lng", String.valueOf(c.doubleParam("lng", 0)));
            o.addProperty("geohash", btype == 0 ? "" : geohash.substring(0, 6));
            o.addProperty("ctime", now);
            o.addProperty("mtime", now + c.intParam("bvalid", 2) * 3600L);
            o.addProperty("stopped", false);
            b.broadcasts.add(o);
            Wxpay.credit(b, me, -50, "发布广播");
            if (!comm.equals("0")) Im.joinGroup(id, me.mid);
            for (Member m : b.members.values()) {
                if (m == me || (btype != 0 && !inArea(b, m, o.get("geohash").getAsString()))) continue;
                JsonObject extra = new JsonObject();
                extra.addProperty("id", Integer.parseInt(id));
                extra.addProperty("frommid", me.mid);
                extra.addProperty("tomid", m.mid);
                extra.addProperty("msg", o.get("content").getAsString());
                Im.system(m.mid, "收到广播", extra.toString());
            }
            return c.ok("发布成功", id);
        });
        b.on("Broadcast/get_valid_lists", c -> {
            int me = c.me().mid;
            long now = System.currentTimeMillis() / 1000;
            JsonArray a = new JsonArray();
            for (JsonObject o : b.broadcasts) {
                if (o.get("mid").getAsInt() == me && !o.get("stopped").getAsBoolean() && o.get("mtime").getAsLong() > now) a.add(o);
            }
            return c.ok(a);
        });
        b.on("Broadcast/stop_broadcast", c -> {
            c.mine(b.broadcasts, "b_item_id", c.param("b_item_id"), "广播不存在").addProperty("stopped", true);
            if (c.param("geohash") != null) c.me().geohash = c.param("geohash");
            return c.ok("已停止", null);
        });
        b.on("Broadcast/get_broadcast_by_ids", c -> {
            Member me = c.me();
            List<String> ids = Arrays.asList(String.valueOf(c.param("b_item_ids")).split(","));
            JsonArray a = new JsonArray();
            for (JsonObject o : b.broadcasts) {
                if (!ids.contains(o.get("b_item_id").getAsString()) || o.get("stopped").getAsBoolean()) continue;
                JsonObject r = o.deepCopy();
                r.addProperty("recieveaid", car(b, me));
                a.add(r);
            }
            return c.ok(a);
        });
        b.on("Broadcast/join_group", c -> {
            Member me = c.me();
            JsonObject o = Backend.find(b.broadcasts, "b_item_id", c.param("groupid"));
            if (o == null || o.get("bcommunication").getAsString().equals("0")) return c.fail(1, "群不存在");
            Im.joinGroup(o.get("b_item_id").getAsString(), me.mid);
            return c.ok("加入成功", null);
        });
        b.on("Broadcast/get_broadcast_locations", c -> {
            int me = c.me().mid;
            JsonArray a = new JsonArray();
            for (JsonObject o : b.broadcasts) {
                if (o.get("mid").getAsInt() != me || o.get("geohash").getAsString().isEmpty() || o.get("stopped").getAsBoolean()) continue;
                JsonObject g = new JsonObject();
                g.addProperty("aid", o.get("aid").getAsInt());
                g.addProperty("geohash6", o.get("geohash").getAsString());
                a.add(g);
            }
            return c.ok(a);
        });
    }

    /** The member's car: the one it drives, else its first car. */
    private static int car(Backend b, Member m) {
        if (m.aid != 0) return m.aid;
        for (JsonObject o : b.cars) if (o.get("mid").getAsInt() == m.mid) return o.get("aid").getAsInt();
        return 0;
    }

    /** Whether the member's stored geohash, or one of its cars', lies in the area. */
    private static boolean inArea(Backend b, Member m, String geohash) {
        if (m.geohash.startsWith(geohash)) return true;
        for (JsonObject o : b.cars) {
            if (o.get("mid").getAsInt() == m.mid && o.has("geohash") && o.get("geohash").getAsString().startsWith(geohash)) return true;
        }
        return false;
    }
}
