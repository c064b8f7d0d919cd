// Stand-in for the zxcnet backend's Map controller: navigation reports, trip segments, nearby cars, a car's position.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Maps {
    static final double NEARBY_METRES = 5000;

    static void register(Backend b) {
        b.on("Map/navigation", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("mid", c.me().mid);
            o.addProperty("aid", c.intParam("aid", 0));
            for (String k : new String[]{"lng_from", "lat_from", "lng_to", "lat_to"}) o.addProperty(k, c.doubleParam(k, 0));
            b.navigations.add(o);
            return c.ok("ok", null);
        });
        b.on("Map/track_segment_record", c -> {
            int id = 0;
            for (JsonObject s : b.segments) id = Math.max(id, s.get("id").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("id", id + 1);
            o.addProperty("mid", c.me().mid);
            o.addProperty("aid", c.intParam("aid", 0));
            o.addProperty("btime", c.intParam("btime", 0));
            o.addProperty("etime", c.intParam("etime", 0));
            b.segments.add(o);
            return c.ok("ok", o);
        });
        b.on("Map/nearby_cars", c -> {
            int me = c.me().mid;
            double lat = c.doubleParam("lat", 0), lng = c.doubleParam("lng", 0);
            List<JsonObject> near = new ArrayList<>();
            for (Member m : b.members.values()) {
                Trace.Fix f = b.trace.latest(String.valueOf(m.mid));
                if (m.mid == me || f == null) continue;
                int distance = (int) Trace.distance(lat, lng, f.lat, f.lng);
                if (distance > NEARBY_METRES) continue;
                JsonObject car = Backend.find(b.cars, "aid", m.aid);
                JsonObject o = new JsonObject();
                o.addProperty("mid", String.valueOf(m.mid));
                o.addProperty("aid", String.valueOf(m.aid));
                o.addProperty("display_name", m.display_name);
                o.addProperty("model_name", car == null ? "" : car.get("model_name").getAsString());
                o.addProperty("logo", Trips.logo(b, m));
                o.addProperty("distance", distance);
                near.add(o);
            }
            near.sort((x, y) -> x.get("distance").getAsInt() - y.get("distance").getAsInt());
            JsonArray a = new JsonArray();
            for (JsonObject o : near) a.add(o);
            return c.ok(a);
        });
        b.on("Cars/get_aid_location", c -> {
            int aid = c.intParam("aid", 0);
            // the driver's latest fix while the car is driven, else the position it was left at
            Trace.Fix f = null;
            for (Member m : b.members.values()) {
                if (m.aid == aid) f = b.trace.latest(String.valueOf(m.mid));
            }
            JsonObject car = Backend.find(b.cars, "aid", aid);
            JsonObject o = new JsonObject();
            o.addProperty("lat", f != null ? f.lat : car != null && car.has("lat") ? car.get("lat").getAsDouble() : 0);
            o.addProperty("lng", f != null ? f.lng : car != null && car.has("lng") ? car.get("lng").getAsDouble() : 0);
            return c.ok(o);
        });
    }
}
