// Stand-in for the zxcnet backend's Cars controller: the member's cars and the car catalogue.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Cars {
    static void register(Backend b) {
        b.on("Cars/get_mine", c -> {
            int me = c.me().mid;
            JsonArray a = new JsonArray();
            for (JsonObject o : b.cars) if (o.get("mid").getAsInt() == me) a.add(o);
            return c.ok(a);
        });
    }
}
