// Stand-in for the zxcnet backend's Chat controller: friends, requests, location sharing, groups.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Chat {
    static void register(Backend b) {
        // One row per side: requests share their id, friend rows have their own.
        List<JsonObject> requests = new ArrayList<>(), friends = new ArrayList<>(), groups = new ArrayList<>();
        int[] ids = {0};
        b.on("Chat/member_search", c -> {
            Member me = c.me();
            String k = String.valueOf(c.param("keywords")).trim();
            JsonArray a = new JsonArray();
            for (Member m : b.members.values()) {
                if (m != me && (m.mobile.equals(k) || !m.display_name.isEmpty() && m.display_name.contains(k)
                        || m.aid > 0 && String.valueOf(100000 + m.aid).equals(k))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("aid", m.aid);
                    o.addProperty("mid", m.mid);
                    o.addProperty("display_name", m.display_name);
                    o.addProperty("avatar", m.avatar);
                    a.add(o);
                }
            }
            return c.ok(a.size() == 0 ? "未找到该会员" : "", a);
        });
        b.on("Chat/friend_add", c -> {
            Member me = c.me(), to = b.member(c.intParam("friend_mid", 0));
            if (to == null || to == me) return c.fail(1, "会员不存在");
            if (find(friends, me.mid, "friend_mid", to.mid) != null) return c.fail(1, "已经是好友");
            int id = ++ids[0], aid = c.intParam("aid", 0), toAid = c.intParam("friend_aid", 0);
            requests.add(request(id, me, aid, to, toAid, 0, c));
            requests.add(request(id, to, toAid, me, aid, 1, c));
            Im.system(to.mid, "请求添加好友提醒", "{\"id\":\"" + id + "\"}");
            return c.ok("请求已发送", null);
        });
        b.on("Chat/friend_add_requests", c -> c.ok(c.mine(requests)));
        b.on("Chat/friend_add_request_agree", c -> answer(b, c, requests, friends, ids, 1));
        b.on("Chat/friend_add_request_disagree", c -> answer(b, c, requests, friends, ids, 2));
        b.on("Chat/friends", c -> c.ok(c.mine(friends)));
        b.on("Chat/friend_delete", c -> {
            JsonObject f = own(friends, c), o = mirror(friends, f);
            friends.remove(f);
            friends.remove(o);
            Im.system(o.get("mid").getAsInt(), "删除好友的通知", "{\"id\":\"" + o.get("id").getAsString() + "\"}");
            return c.ok("删除成功", null);
        });
        b.on("Chat/chg_nickname", c -> {
            own(friends, c).addProperty("display_name", c.param("nickname"));
            return c.ok("修改成功", null);
        });
        b.on("Chat/request_share_location", c -> {
            JsonObject f = own(friends, c), o = mirror(friends, f);
            Im.system(o.get("mid").getAsInt(), "查看相互地址的通知",
                    "{\"id\":\"" + o.get("id").getAsString() + "\",\"frommid\":\"" + f.get("mid").getAsString() + "\"}");
            return c.ok("请求已发送", null);
        });
        b.on("Chat/agree_share_location", c -> share(c, friends, 1, "同意相互地址的通知", "已同意相互查看位置"));
        b.on("Chat/del_share_location", c -> share(c, friends, 0, "删除查看相互地址的通知", "已停止相互查看位置"));
        b.on("Chat/get_share_location", c -> {
            JsonObject f = own(friends, c);
            if (f.get("ifsharelocation").getAsInt() != 1) return c.fail(1, "对方未与你共享位置");
            Trace.Fix fix = b.trace.latest(f.get("friend_mid").getAsString());
            if (fix == null) return c.fail(1, "暂无对方位置");
            JsonObject o = new JsonObject();
            o.addProperty("lat", String.valueOf(fix.lat));
            o.addProperty("lng", String.valueOf(fix.lng));
            return c.ok(o);
        });
        b.on("Chat/group_create", c -> {
            Member me = c.me();
            int gid = groups.size() + 1;
            while (b.im.groups.containsKey(String.valueOf(gid))) gid++;
            String codes;
            do codes = String.valueOf(100000 + b.random.nextInt(900000)); while (Backend.find(groups, "codes", codes) != null);
            JsonObject g = new JsonObject();
            g.addProperty("gid", gid);
            g.addProperty("group_name", c.param("group_name"));
            g.addProperty("group_owner_mid", me.mid);
            g.addProperty("group_owner_aid", me.aid);
            g.addProperty("ctime", System.currentTimeMillis() / 1000);
            g.addProperty("isblock", "0");
            g.addProperty("codes", codes);
            groups.add(g);
            Im.joinGroup(String.valueOf(gid), me.mid);
            return c.ok("创建成功，面对面加群码：" + codes, g);
        });
        b.on("Chat/group_face_to_face", c -> {
            Member me = c.me();
            JsonObject g = Backend.find(groups, "codes", c.param("codes"));
            if (g == null) return c.fail(1, "群不存在");
            Im.joinGroup(g.get("gid").getAsString(), me.mid);
            return c.ok("加入成功", g);
        });
        b.on("Chat/groups", c -> {
            int me = c.me().mid;
            JsonArray a = new JsonArray();
            for (JsonObject g : groups) {
                if (b.im.groups.getOrDefault(g.get("gid").getAsString(), Collections.emptySet()).contains(me)) {
                    JsonObject o = g.deepCopy();
                    o.remove("codes");
                    o.addProperty("mid", me);
                    o.addProperty("type", g.get("group_owner_mid").getAsInt() == me ? 1 : 2);
                    a.add(o);
                }
            }
            return c.ok(a);
        });
    }

    private static JsonObject request(int id, Member me, int aid, Member other, int otherAid, int direction, Call c) {
        JsonObject r = row(id, me, aid, other, otherAid, 0, c.param("greeting"));
        r.addProperty("source_from", c.param("source_from"));
        r.addProperty("add_direction", direction);
        return r;
    }

    private static JsonObject answer(Backend b, Call c, List<JsonObject> requests, List<JsonObject> friends, int[] ids, int state) {
        JsonObject r = find(requests, c.me().mid, "id", c.intParam("id", 0));
        if (r == null || r.get("add_direction").getAsInt() != 1) return c.fail(1, "请求不存在");
        if (r.get("isaccept").getAsInt() != 0) return c.fail(1, "请求已处理");
        for (JsonObject o : requests) if (o.get("id").equals(r.get("id"))) o.addProperty("isaccept", state);
        Member me = b.member(r.get("mid").getAsInt()), from = b.member(r.get("friend_mid").getAsInt());
        if (state == 1 && find(friends, me.mid, "friend_mid", from.mid) == null) {
            int aid = r.get("aid").getAsInt(), fromAid = r.get("friend_aid").getAsInt();
            friends.add(friend(++ids[0], me, aid, from, fromAid));
            friends.add(friend(++ids[0], from, fromAid, me, aid));
        }
        Im.system(from.mid, state == 1 ? "同意添加好友提醒" : "拒绝添加好友提醒", "{\"id\":\"" + r.get("id").getAsString() + "\"}");
        return c.ok(state == 1 ? "已同意" : "已拒绝", null);
    }

    private static JsonObject friend(int id, Member me, int aid, Member other, int otherAid) {
        JsonObject f = row(id, me, aid, other, otherAid, 1, "");
        f.addProperty("true_name", other.display_name);
        f.addProperty("chat_id", "");
        f.addProperty("ifsharelocation", 0);
        return f;
    }

    /** What request and friend rows share: me's side of a pair with other. */
    private static JsonObject row(int id, Member me, int aid, Member other, int otherAid, int isaccept, String greeting) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("mid", me.mid);
        r.addProperty("aid", aid);
        r.addProperty("friend_mid", other.mid);
        r.addProperty("friend_aid", otherAid);
        r.addProperty("isblock", "0");
        r.addProperty("isaccept", isaccept);
        r.addProperty("ctime", System.currentTimeMillis() / 1000);
        r.addProperty("display_name", other.display_name);
        r.addProperty("aid_display_name", me.display_name);
        r.addProperty("avatar", other.avatar);
        r.addProperty("greeting", greeting);
        return r;
    }

    private static JsonObject share(Call c, List<JsonObject> friends, int state, String notice, String msg) {
        JsonObject f = own(friends, c), o = mirror(friends, f);
        f.addProperty("ifsharelocation", state);
        o.addProperty("ifsharelocation", state);
        Im.system(o.get("mid").getAsInt(), notice, "{\"frommid\":\"" + f.get("mid").getAsString() + "\"}");
        return c.ok(msg, null);
    }

    /** The caller's own friend row named by the id parameter. */
    private static JsonObject own(List<JsonObject> friends, Call c) {
        return c.mine(friends, "id", c.intParam("id", 0), "好友不存在");
    }

    /** The other side's row of the same friendship. */
    private static JsonObject mirror(List<JsonObject> friends, JsonObject f) {
        return find(friends, f.get("friend_mid").getAsInt(), "friend_mid", f.get("mid").getAsInt());
    }

    private static JsonObject find(List<JsonObject> rows, int mid, String key, int value) {
        for (JsonObject o : rows) {
            if (o.get("mid").getAsInt() == mid && o.get(key).getAsInt() == value) return o;
        }
        return null;
    }
}
