// Stand-in for the zxcnet backend's Map controller's trip segments and same-road matches.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Trips {
    static final double SAME_ROAD_METRES = 500;
    static final long RECENT_SECONDS = 1800;

    static void register(Backend b) {
        Map<String, int[]> matches = new HashMap<>();
        Map<String, Integer> realtime = new HashMap<>();
        b.on("Map/track_segment_read", c -> {
            Member me = c.me();
            JsonArray a = new JsonArray();
            for (int i = b.segments.size() - 1; i >= 0; i--) {
                JsonObject s = b.segments.get(i);
                if (s.get("mid").getAsInt() != me.mid) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "btime", "etime"}) o.add(k, s.get(k));
                o.addProperty("distance", (int) Trace.length(fixes(b, s)));
                o.addProperty("avatar", logo(b, me));
                a.add(o);
            }
            return c.ok(a);
        });
        b.on("Map/track_segment_del", c -> {
            b.segments.remove(c.mine(b.segments, "id", c.intParam("id", 0), "轨迹不存在"));
            return c.ok("删除成功", null);
        });
        b.on("Map/track_segment_share", c -> {
            String query = "segmentid=" + c.mine(b.segments, "id", c.intParam("id", 0), "轨迹不存在").get("id").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("desc", "zxcnet://" + Base64.getEncoder().encodeToString(query.getBytes(StandardCharsets.UTF_8)));
            return c.ok(o);
        });
        b.on("Map/track_segment_share_get_result", c -> {
            JsonObject s = Backend.find(b.segments, "id", c.intParam("segmentid", 0));
            return s == null ? Trace.history(new ArrayList<>(), "") : Trace.history(fixes(b, s), s.get("mid").getAsString());
        });
        b.on("Map/sameway_history", c -> {
            Member me = c.me();
            long[] w = window(c);
            List<Trace.Fix> mine = b.trace.points(String.valueOf(me.mid), w[0], w[1]);
            JsonArray a = new JsonArray();
            for (Member m : b.members.values()) {
                if (m.mid == me.mid) continue;
                List<Trace.Fix> theirs = b.trace.points(String.valueOf(m.mid), w[0], w[1]);
                List<List<Trace.Fix>> shared = shared(theirs, mine);
                if (shared.isEmpty()) continue;
                String code = UUID.randomUUID().toString().substring(0, 8);
                matches.put(code, new int[]{me.mid, m.mid});
                JsonObject o = row(b, m, (int) Trace.length(theirs), shared);
                o.addProperty("random_code", code);
                o.addProperty("time1", String.valueOf(mine.get(0).time));
                o.addProperty("time2", String.valueOf(mine.get(mine.size() - 1).time));
                o.addProperty("time3", String.valueOf(theirs.get(0).time));
                o.addProperty("time4", String.valueOf(theirs.get(theirs.size() - 1).time));
                a.add(o);
            }
            return c.ok(a);
        });
        b.on("Map/sameway_history_tracks", c -> {
            Member me = c.me();
            int[] pair = matches.get(c.param("random_code"));
            int tomid = c.intParam("tomid", 0);
            if (pair == null || pair[0] != me.mid || pair[1] != tomid) return noTracks(c, "查询已过期，请重新查询");
            List<Trace.Fix> mine = b.trace.points(String.valueOf(me.mid), c.intParam("time1", 0), c.intParam("time2", 0));
            List<List<Trace.Fix>> shared = shared(b.trace.points(String.valueOf(tomid),
                    c.intParam("time3", 0), c.intParam("time4", 0)), mine);
            if (shared.isEmpty()) return noTracks(c, "没有同路轨迹");
            JsonObject o = new JsonObject();
            o.add("master_points", segments(Collections.singletonList(mine)));
            o.add("points", segments(shared));
            return c.ok(o);
        });
        b.on("Map/sameway_realtime", c -> {
            Member me = c.me();
            double lat = c.doubleParam("lat", 0), lng = c.doubleParam("lng", 0);
            long now = System.currentTimeMillis() / 1000;
            List<Trace.Fix> mine = b.trace.points(String.valueOf(me.mid), now - RECENT_SECONDS, now);
            JsonArray a = new JsonArray();
            for (Member m : b.members.values()) {
                Trace.Fix f = b.trace.latest(String.valueOf(m.mid));
                if (m.mid == me.mid || m.aid == 0 || f == null || now - f.time > RECENT_SECONDS
                        || Trace.distance(lat, lng, f.lat, f.lng) > Maps.NEARBY_METRES) continue;
                realtime.put(me.mid + ":" + c.intParam("aid", 0) + "to" + m.aid, m.mid);
                a.add(row(b, m, (int) Trace.distance(lat, lng, f.lat, f.lng), shared(recent(b, m.mid), mine)));
            }
            return c.ok(a);
        });
        b.on("Map/sameway_realtime_track", c -> {
            Integer mid = realtime.get(c.me().mid + ":" + c.param("filename"));
            return mid == null ? Trace.history(new ArrayList<>(), "") : Trace.history(recent(b, mid), String.valueOf(mid));
        });
    }

    private static List<Trace.Fix> fixes(Backend b, JsonObject s) {
        return b.trace.points(s.get("mid").getAsString(), s.get("btime").getAsLong(), s.get("etime").getAsLong());
    }

    // the member's fixes up to RECENT_SECONDS before their latest one
    private static List<Trace.Fix> recent(Backend b, int mid) {
        Trace.Fix f = b.trace.latest(String.valueOf(mid));
        return f == null ? new ArrayList<>() : b.trace.points(String.valueOf(mid), f.time - RECENT_SECONDS, f.time);
    }

    // b_hour:b_minute to e_hour:e_minute of today, starting the day before when it wraps midnight
    private static long[] window(Call c) {
        Calendar day = Calendar.getInstance();
        for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) day.set(f, 0);
        long midnight = day.getTimeInMillis() / 1000;
        long start = midnight + (c.intParam("b_hour", 0) * 60 + c.intParam("b_minute", 0)) * 60;
        long end = midnight + (c.intParam("e_hour", 0) * 60 + c.intParam("e_minute", 0)) * 60;
        return new long[]{end > start ? start : start - 86400, end};
    }

    // the runs of at least two of their fixes that each lie within SAME_ROAD_METRES of one of mine
    private static List<List<Trace.Fix>> shared(List<Trace.Fix> theirs, List<Trace.Fix> mine) {
        List<List<Trace.Fix>> runs = new ArrayList<>();
        List<Trace.Fix> run = new ArrayList<>();
        for (Trace.Fix f : theirs) {
            boolean near = false;
            for (Trace.Fix g : mine) near |= Trace.distance(f.lat, f.lng, g.lat, g.lng) <= SAME_ROAD_METRES;
            if (near) {
                run.add(f);
            } else {
                if (run.size() > 1) runs.add(run);
                run = new ArrayList<>();
            }
        }
        if (run.size() > 1) runs.add(run);
        return runs;
    }

    private static JsonObject row(Backend b, Member m, int distance, List<List<Trace.Fix>> shared) {
        double same = 0;
        for (List<Trace.Fix> run : shared) same += Trace.length(run);
        JsonObject o = new JsonObject();
        o.addProperty("mid", m.mid);
        o.addProperty("aid", m.aid);
        o.addProperty("display_name", m.display_name);
        o.addProperty("logo", logo(b, m));
        o.addProperty("distance", distance);
        o.addProperty("sameway_distance", (int) same);
        return o;
    }

    /** The picture of the car the member drives, else the member's avatar. */
    static String logo(Backend b, Member m) {
        JsonObject car = Backend.find(b.cars, "aid", m.aid);
        return car != null && car.has("car_thumb") ? car.get("car_thumb").getAsString() : m.avatar;
    }

    // runs newest first, each newest first, as the Baidu history lists points
    private static JsonArray segments(List<List<Trace.Fix>> runs) {
        JsonArray a = new JsonArray();
        for (int i = runs.size() - 1; i >= 0; i--) {
            JsonArray run = new JsonArray();
            for (int j = runs.get(i).size() - 1; j >= 0; j--) run.add(Trace.point(runs.get(i).get(j)));
            a.add(run);
        }
        return a;
    }

    private static JsonObject noTracks(Call c, String msg) {
        JsonObject o = c.fail(1, msg), content = new JsonObject();
        o.addProperty("status", 3);
        content.add("master_points", new JsonArray());
        content.add("points", new JsonArray());
        o.add("content", content);
        return o;
    }

}
