// Stand-in for the zxcnet backend's Broadcast controller.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class Broadcasts {
    static void register(Backend b) {
        b.on("Broadcast/get_broadcast_locations", c -> {
            Map<Integer, String> areas = new LinkedHashMap<>();
            for (JsonObject o : b.broadcasts) areas.put(o.get("aid").getAsInt(), o.get("geohash").getAsString().substring(0, 6));
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, String> e : areas.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("aid", e.getKey());
                g.addProperty("geohash6", e.getValue());
                a.add(g);
            }
            return c.ok(a);
        });
        b.on("Broadcast/get_valid_lists", c -> {
            int me = c.me().mid;
            JsonArray a = new JsonArray();
            for (JsonObject o : b.broadcasts) if (o.get("mid").getAsInt() == me) a.add(o);
            return c.ok(a);
        });
    }
}
