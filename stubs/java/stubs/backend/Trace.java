// Stand-in for the Baidu trace cloud: fixes per entity in time order, latest fix and history.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Trace {
    public static class Fix {
        public final long time;
        public final double lat, lng;

        Fix(long time, double lat, double lng) {
            this.time = time;
            this.lat = lat;
            this.lng = lng;
        }
    }

    final Map<String, List<Fix>> fixes = new HashMap<>();

    void register(Backend b) {
        b.on("trace/add", c -> {
            List<Fix> list = fixes.computeIfAbsent(c.param("entity"), k -> new ArrayList<>());
            Fix f = new Fix(Long.parseLong(c.param("time")), c.doubleParam("lat", 0), c.doubleParam("lng", 0));
            int i = list.size();
            while (i > 0 && list.get(i - 1).time > f.time) i--;
            list.add(i, f);
            return c.ok(null);
        });
        b.on("trace/history", c -> c.ok(history(points(c.param("entity"), Long.parseLong(c.param("start")),
                Long.parseLong(c.param("end"))), c.param("entity"))));
    }

    /** The Baidu history JSON of the fixes (a new list), newest point first; status 3 and no points when fewer than two. */
    static JsonObject history(List<Fix> list, String entity) {
        if (list.size() < 2) list.clear();
        Collections.reverse(list);
        JsonArray points = new JsonArray();
        for (Fix f : list) points.add(point(f));
        JsonObject o = new JsonObject();
        o.addProperty("status", list.isEmpty() ? 3 : 0);
        o.addProperty("size", list.size());
        o.addProperty("total", list.size());
        o.addProperty("entity_name", entity);
        o.addProperty("distance", length(list));
        o.add("points", points);
        return o;
    }

    static JsonObject point(Fix f) {
        JsonObject p = new JsonObject();
        p.addProperty("loc_time", f.time);
        p.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.time * 1000)));
        p.addProperty("radius", 0);
        JsonArray loc = new JsonArray();
        loc.add(f.lng);
        loc.add(f.lat);
        p.add("location", loc);
        return p;
    }

    static double length(List<Fix> list) {
        double d = 0;
        for (int i = 1; i < list.size(); i++) d += distance(list.get(i - 1).lat, list.get(i - 1).lng, list.get(i).lat, list.get(i).lng);
        return d;
    }

    public Fix latest(String entity) {
        List<Fix> list = fixes.get(entity);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public List<Fix> points(String entity, long start, long end) {
        List<Fix> in = new ArrayList<>();
        for (Fix f : fixes.getOrDefault(entity, Collections.<Fix>emptyList())) {
            if (f.time >= start && f.time <= end) in.add(f);
        }
        return in;
    }

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
