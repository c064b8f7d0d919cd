// Stand-in for the zxcnet backend's Chat controller: friends, requests, location sharing, groups.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Chat {
    static final java.util.List<JsonObject> friends = new java.util.ArrayList<>();

    static void register(Backend b) {
        b.on("Chat/friends", c -> {
            int me = c.me().mid;
            JsonArray a = new JsonArray();
            for (JsonObject o : friends) if (o.get("mid").getAsInt() == me) a.add(o);
            return c.ok(a);
        });
    }
}
