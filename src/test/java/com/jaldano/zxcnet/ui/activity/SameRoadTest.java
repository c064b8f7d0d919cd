/*
 * Covers two searches. The same-road search matches the member's own fixes in a time window chosen
 * on a dial against other members' tracks. The downwind search lists members who own a car and
 * have fresh fixes near the current position. Other members' fixes go straight into the stub
 * backend through Peer.trace, with times in seconds; the device's fixes go through fix(), with
 * times in milliseconds. turn and touch drag handles on SelectTimeActivity's ring with synthetic
 * touch events, and nowDegree says where the first handle starts. Results are checked in the list
 * rows and in the polylines and markers on SameRoadMapActivity's static mBaiduMap.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.TraceHistory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;

public class SameRoadTest extends AppTestCase {

    @Test
    public void sameRoadMatchShowsBothTracksAndOpensChat() {
        Member other = newMember("老王");
        // Seven hours after today(), inside the 6:00~12:00 window set below.
        long seven = today() + 7 * 3600;
        // The other member runs 0.0005° north and 0.0002° east of the device track, each fix 90 s
        // after the matching one.
        for (int i = 0; i < 4; i++) add(other, 23.1005 + 0.001 * i, 113.3002, seven + 90 + 60 * i);
        MainActivity main = startLoggedIn(newMember());
        for (int i = 0; i < 4; i++) fix(23.100 + 0.001 * i, 113.300, (seven + 60 * i) * 1000);

        main.findViewById(R.id.btn_sameroad).performClick();
        SelectTimeActivity dial = waitForScreen(SelectTimeActivity.class);
        // On the dial, 270° is 00:00 and each hour is 15°. The first handle moves from now to 90°,
        // which is 12:00 ((720/4+270)%360); the second moves from 270° to 0°, which is 6:00.
        turn(dial, nowDegree(), 90);
        turn(dial, 270, 0);
        assertEquals("6:00~12:00", text(dial, R.id.time_tv));
        dial.findViewById(R.id.select_time_next_btn).performClick();
        SameRoadActivity road = waitForScreen(SameRoadActivity.class);
        assertEquals("6:00~12:00", text(road, R.id.sameroad_time));
        ListView list = (ListView) road.findViewById(R.id.sameroad_list);
        waitFor("match listed", () -> list.getChildCount() == 1);
        assertEquals("老王", text(list, 0, R.id.item_sameroad_brand));
        // Four fixes 0.001° apart make three steps, 0.003° of latitude, about 0.33 km.
        assertEquals("0.33km", text(list, 0, R.id.item_sameroad_stroke));

        list.performItemClick(list.getChildAt(0), 0, 0);
        SameRoadMapActivity map = waitForScreen(SameRoadMapActivity.class);
        // Two polylines are drawn: the first has four points with three red segment colours, the
        // second has yellow segments.
        waitFor("both tracks drawn", () -> lines().size() == 2);
        assertEquals(4, lines().get(0).getPoints().size());
        assertEquals(Collections.nCopies(3, Color.RED), lines().get(0).getColorsValues());
        assertEquals(Collections.nCopies(3, Color.YELLOW), lines().get(1).getColorsValues());

        // The map's right button opens a chat whose targetId is the matched member's mid.
        map.findViewById(R.id.right).performClick();
        waitForScreen(ConversationActivity.class);
        assertEquals("" + other.mid, current.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void downwindListsNearbyDriversAndShowsEachOnesTrack() {
        Member other = driving("小李"), second = driving("小王");
        long now = System.currentTimeMillis() / 1000;
        // 小李 has four fixes a minute apart, the last 60 s ago; 小王 has three, also ending 60 s ago.
        for (int i = 0; i < 4; i++) add(other, 24.476 + 0.001 * i, 118.090, now - 240 + 60 * i);
        for (int i = 0; i < 3; i++) add(second, 24.470 + 0.001 * i, 118.095, now - 180 + 60 * i);
        // members without a car are no downwind match
        for (String name : new String[]{"步行甲", "步行乙"}) {
            for (int i = 0; i < 2; i++) add(newMember(name), 24.481 + 0.001 * i, 118.090, now - 120 + 60 * i);
        }
        MainActivity main = startLoggedIn(newMember());
        fix(24.480, 118.090, now * 1000);
        // Opening the search before TraceHistory holds this latitude would use a stale position.
        waitFor("position known", () -> TraceHistory.traceLocation != null && TraceHistory.traceLocation.getLatitude() == 24.480);

        main.findViewById(R.id.btn_downwind).performClick();
        NavigationActivity navigation = waitForScreen(NavigationActivity.class);
        // A destination is picked from the place search; the downwind button pressed again then
        // opens DownWindActivity.
        type(navigation, R.id.navigation_search_et, "深圳北站");
        ListView places = (ListView) navigation.findViewById(R.id.navigation_search_lv);
        waitFor("places found", () -> places.getChildCount() > 0);
        places.performItemClick(places.getChildAt(0), 0, 0);
        main.findViewById(R.id.btn_downwind).performClick();
        DownWindActivity downwind = waitForScreen(DownWindActivity.class);
        ListView list = (ListView) downwind.findViewById(R.id.sameroad_list);
        waitFor("drivers listed", () -> list.getChildCount() > 0);
        // host lets every row lay out before they are counted.
        host();
        assertEquals(2, list.getChildCount());
        // Row order between the two drivers is not fixed, so 小李's row is found by name.
        int li = "小李".equals(text(list, 0, R.id.item_sameroad_brand)) ? 0 : 1;
        assertEquals("小王", text(list, 1 - li, R.id.item_sameroad_brand));
        // At first the column shows 小李's track length, three steps of 0.001°, about 0.33 km.
        assertEquals("0.33km", text(list, li, R.id.item_sameroad_stroke));
        // Tapping it shows 小李's distance from the device instead: the last fix at 24.479 against
        // 24.480 is 0.001°, about 0.11 km.
        list.getChildAt(li).findViewById(R.id.item_sameroad_stroke).performClick();
        waitFor("distance shown", () -> "0.11km".equals(text(list, li, R.id.item_sameroad_stroke)));

        // each row draws that driver's own track
        double[][] tracks = {{4, 24.476}, {3, 24.470}};
        for (int row : new int[]{li, 1 - li}) {
            list.performItemClick(list.getChildAt(row), row, row);
            SameRoadMapActivity map = waitForScreen(SameRoadMapActivity.class);
            waitFor("track drawn", () -> line(SameRoadMapActivity.mBaiduMap) != null);
            // Each row maps to its driver's point count and starting latitude.
            double[] track = tracks[row == li ? 0 : 1];
            assertEquals((int) track[0], line(SameRoadMapActivity.mBaiduMap).getPoints().size());
            assertEquals(track[1], marker(SameRoadMapActivity.mBaiduMap, R.drawable.icon_start).getPosition().latitude, 1e-6);
            map.finish();
            // host lets the map screen close before the next row is tapped.
            host();
        }
    }

    /** A member driving a car of their own. */
    private Member driving(String name) {
        Member m = newMember(name);
        // A non-zero aid gives the member a car; 7000 + mid keeps it different for each member.
        m.aid = 7000 + m.mid;
        return m;
    }

    @Test
    public void dialWindowWrapsMidnightAndListsOnlyMembersOnMyRoad() {
        // night is an hour before today(), 23:00 of the previous day; morning is 7:00.
        long night = today() - 3600, morning = today() + 7 * 3600;
        Member same = newMember("同路"), far = newMember("远方"), later = newMember("早上");
        for (int i = 0; i < 3; i++) {
            add(same, 25.0405 + 0.001 * i, 102.7002, night + 30 + 60 * i);
            add(far, 25.140 + 0.001 * i, 102.800, night + 60 * i);
            // same is 0.0005° from the device's night fixes; far is 0.1° away, about 11 km; later
            // is on the same road but at 7:00.
            add(later, 25.040 + 0.001 * i, 102.700, morning + 60 * i);
        }
        MainActivity main = startLoggedIn(newMember());
        for (int i = 0; i < 3; i++) fix(25.040 + 0.001 * i, 102.700, (night + 60 * i) * 1000);
        for (int i = 0; i < 3; i++) fix(25.040 + 0.001 * i, 102.700, (morning + 60 * i) * 1000);

        main.findViewById(R.id.btn_sameroad).performClick();
        SelectTimeActivity dial = waitForScreen(SelectTimeActivity.class);
        // The first handle moves to 0°, which is 6:00; the second moves from 270° to 180°, which
        // is 18:00 ((1080/4+270)%360). The window wraps midnight, so only the night match counts.
        turn(dial, nowDegree(), 0);
        turn(dial, 270, 180);
        assertEquals("18:00~6:00", text(dial, R.id.time_tv));
        dial.findViewById(R.id.select_time_next_btn).performClick();
        ListView list = (ListView) waitForScreen(SameRoadActivity.class).findViewById(R.id.sameroad_list);
        waitFor("match listed", () -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("同路", text(list, 0, R.id.item_sameroad_brand));
    }

    @Test
    public void downwindSkipsStaleAndFarMembersAndAOneFixTrackShowsNothing() {
        long now = System.currentTimeMillis() / 1000;
        // 一点 has a single fix a minute old, 0.001° north; 昨天's fix is two hours old; 远方 is 0.23°
        // north, about 25 km.
        add(driving("一点"), 26.071, 119.300, now - 60);
        add(driving("昨天"), 26.072, 119.300, now - 7200);
        add(driving("远方"), 26.300, 119.300, now - 60);
        startLoggedIn(newMember());
        fix(26.070, 119.300, now * 1000);
        waitFor("position known", () -> TraceHistory.traceLocation != null && TraceHistory.traceLocation.getLatitude() == 26.070);
        ListView list = (ListView) launch(new Intent(app, DownWindActivity.class))
                .findViewById(R.id.sameroad_list);
        waitFor("member listed", () -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("一点", text(list, 0, R.id.item_sameroad_brand));

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForScreen(SameRoadMapActivity.class);
        // The progress dialog must close before the overlays are checked; a single fix draws no
        // line, so the map has no overlays.
        waitFor("wait dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, SameRoadMapActivity.mBaiduMap.getOverlays().size());
    }

    @Test
    public void noMatchAndNobodyNearbyToastNoResult() {
        MainActivity main = startLoggedIn(newMember());
        main.findViewById(R.id.btn_sameroad).performClick();
        // With no device fixes and the dial left as it opens, the same-road search finds no match.
        waitForScreen(SelectTimeActivity.class).findViewById(R.id.select_time_next_btn).performClick();
        waitForScreen(SameRoadActivity.class);
        waitForToast("查询无结果");

        // Clears the recorded toasts, so the next wait must see a new one rather than the first
        // search's.
        ShadowToast.reset();
        fix(27.000, 120.000);
        waitFor("position known", () -> TraceHistory.traceLocation != null && TraceHistory.traceLocation.getLatitude() == 27.000);
        launch(new Intent(app, DownWindActivity.class));
        waitForToast("查询无结果");
    }

    private void add(Member m, double lat, double lng, long time) {
        new Peer(backend, m).trace(lat, lng, time);
    }

    /** Where the dial puts its first handle at start: now, to the quarter hour, 00:00 at the top, clockwise. */
    private static double nowDegree() {
        Calendar now = Calendar.getInstance();
        // Minutes are rounded down to the quarter hour, so 8:37 becomes 510.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) / 15 * 15;
        // Integer division gives 510/4 = 127, plus 270 is 397, mod 360 is 37°.
        return (minutes / 4 + 270) % 360;
    }

    /** Drags the dial's handle at one angle (degrees clockwise from 3 o'clock) to another. */
    private static void turn(SelectTimeActivity dial, double from, double to) {
        View ring = dial.findViewById(R.id.lineaarlayout);
        touch(ring, MotionEvent.ACTION_DOWN, from);
        // The drag passes the point opposite the target before reaching the target itself.
        touch(ring, MotionEvent.ACTION_MOVE, to + 180);
        touch(ring, MotionEvent.ACTION_MOVE, to);
        touch(ring, MotionEvent.ACTION_UP, to);
    }

    private static void touch(View ring, int action, double degrees) {
        double a = Math.toRadians(degrees);
        // Point on a circle of radius 80 around (113, 113) in the ring's coordinates. y grows
        // downward, so angles run clockwise from 3 o'clock; 270° gives (113, 33), the top.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (113 + 80 * Math.cos(a)), (float) (113 + 80 * Math.sin(a)), 0));
    }

    private static List<Polyline> lines() {
        List<Polyline> lines = new ArrayList<>();
        // Keeps only the polylines, in the order the map returns its overlays.
        for (Overlay o : SameRoadMapActivity.mBaiduMap.getOverlays()) if (o instanceof Polyline) lines.add((Polyline) o);
        return lines;
    }
}
