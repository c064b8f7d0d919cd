// Stand-in for the RongCloud IM server: a relay with per-member queues, connections and groups.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Im {
    final Map<String, Integer> conns = new HashMap<>();
    final Map<Integer, String> latest = new HashMap<>();
    final Map<String, String> apps = new HashMap<>();
    final Map<Integer, List<JsonObject>> queues = new HashMap<>();
    public final Map<String, Set<Integer>> groups = new HashMap<>();
    private int nextId = 1;

    void register(Backend b) {
        b.on("im/connect", c -> {
            for (Member m : b.members.values()) {
                if (m.chat_token.equals(c.param("token"))) {
                    String conn = UUID.randomUUID().toString();
                    conns.put(conn, m.mid);
                    apps.put(conn, c.param("app"));
                    latest.put(m.mid, conn);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", String.valueOf(m.mid));
                    o.addProperty("conn", conn);
                    return c.ok(o);
                }
            }
            return c.fail(1, "token incorrect");
        });
        b.on("im/send", c -> {
            int from = owner(c.param("conn"));
            String type = "GROUP".equals(c.param("type")) ? "GROUP" : "PRIVATE", target = c.param("target");
            JsonObject msg = message(type, String.valueOf(from), target, c.param("objectName"),
                    JsonParser.parseString(c.param("content")).getAsJsonObject());
            if (type.equals("GROUP")) {
                for (int mid : groups.getOrDefault(target, new LinkedHashSet<>())) {
                    if (mid != from) queue(mid).add(msg);
                }
            } else {
                queue(Integer.parseInt(target)).add(msg);
            }
            return c.ok(msg);
        });
        b.on("im/poll", c -> {
            JsonArray a = new JsonArray();
            List<JsonObject> q = queues.remove(owner(c.param("conn")));
            if (q != null) q.forEach(a::add);
            return c.ok(a);
        });
    }

    public static void system(int toMid, String text, String extraJson) {
        Im im = Backend.current.im;
        synchronized (Backend.current) {
            JsonObject content = new JsonObject();
            content.addProperty("content", text);
            content.addProperty("extra", extraJson);
            im.queue(toMid).add(im.message("SYSTEM", "system", String.valueOf(toMid), "RC:TxtMsg", content));
        }
    }

    public static void joinGroup(String groupId, int mid) {
        synchronized (Backend.current) {
            Backend.current.im.groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(mid);
        }
    }

    private int owner(String conn) {
        Integer mid = conns.get(conn);
        if (mid == null) throw new Call.Fail(1, "unknown connection");
        // a connection is kicked by a later one from another client; one from the same app only replaces it
        String app = apps.get(conn), now = latest.get(mid);
        if (!conn.equals(now) && (app == null || !app.equals(apps.get(now)))) throw new Call.Fail(2, "kicked");
        return mid;
    }

    private List<JsonObject> queue(int mid) {
        return queues.computeIfAbsent(mid, k -> new ArrayList<>());
    }

    private JsonObject message(String type, String sender, String target, String objectName, JsonObject content) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", nextId++);
        o.addProperty("type", type);
        o.addProperty("senderId", sender);
        o.addProperty("targetId", target);
        o.addProperty("objectName", objectName);
        o.add("content", content);
        o.addProperty("sentTime", System.currentTimeMillis());
        return o;
    }
}
