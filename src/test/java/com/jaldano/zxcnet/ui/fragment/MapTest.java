/*
 * Robolectric tests that drive the main screen's map through a logged-in MainActivity and check
 * what the map, the other screens and the stub backend end up holding. Each test feeds location
 * fixes or preferences, clicks views, then polls with waitFor until an asynchronous result shows
 * before it asserts. Map state is read from static fields: the main fragment's and the same-road
 * screen's mBaiduMap, plus the traceLocation fields on MainActivity and TraceHistory. Stored
 * fixes, trip segments, navigation reports and car records are read back from the shared backend
 * stub's collections.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.ui.activity.BNDemoGuideActivity;
import com.jaldano.zxcnet.ui.activity.NavigationActivity;
import com.jaldano.zxcnet.ui.activity.SameRoadMapActivity;
import com.jaldano.zxcnet.utils.ACTION;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's map: live position, destination and navigation, trips, tracks, a car's position. */
public class MapTest extends AppTestCase {

    /**
     * Reads the marker at index 0 of the main fragment's static map; it can still be null before
     * the first fix is drawn, so callers test for null before reading it.
     */
    private static Marker marker() {
        return marker(MainMapFragment.mBaiduMap, 0);
    }

    /**
     * Scans the activity's support fragments and returns the first that is an instance of cls, or
     * null when none is registered yet.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Four fixes from the device today, from an hour ago or midnight if later, the last two a quarter of an hour after the first two. */
    private long[] trackToday() {
        // today() is in seconds, so it is scaled to milliseconds. t is the later of one hour ago
        // and midnight, so at 00:30 the one-hour mark (23:30 yesterday) loses to 00:00 and all
        // four fixes stay on today's date.
        long t = Math.max(System.currentTimeMillis() - 3600_000L, today() * 1000);
        // Offsets are 0 s, 10 s, 910 s and 920 s, so fixes two and three are 900 s apart; the
        // date-query test expects that gap to split the drawn line.
        long[] times = {t, t + 10_000, t + 910_000, t + 920_000};
        // Latitudes are 22.540, 22.541, 22.542 and 22.543 at a fixed longitude, so the newest
        // point is recognisable by latitude alone.
        for (int i = 0; i < times.length; i++) fix(22.54 + i * 0.001, 114.06, times[i]);
        return times;
    }

    @Test
    public void tabsAndBroadcastNotification() {
        MainActivity main = startLoggedIn(newMember());
        // The map tab is the one showing right after login.
        assertFalse(fragment(main, MainMapFragment.class).isHidden());
        main.findViewById(R.id.main_tab_my).performClick();
        waitFor("the My tab", () -> !fragment(main, MyInfoFragment.class).isHidden());
        assertTrue(fragment(main, MainMapFragment.class).isHidden());
        main.findViewById(R.id.main_tab_contacts).performClick();
        waitFor("the contacts tab", () -> !fragment(main, ContactsFragment.class).isHidden());
        // the notification, opened twice, reaches the one main screen, which still draws the next fix
        Intent note = new Intent(main, MainActivity.class).putExtra("action", 13).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both launches must return the running activity, so the intent with action 13 reuses it
        // rather than stacking a second main screen.
        assertSame(main, launch(note));
        assertSame(main, launch(note));
        // Action 13 ends on the broadcasts tab, which hides the map fragment.
        waitFor("the broadcasts tab", () -> !fragment(main, BroadcastFragment.class).isHidden());
        assertTrue(fragment(main, MainMapFragment.class).isHidden());
        fix(22.55, 114.07);
        // The hidden map fragment still moves its marker when a new fix arrives.
        waitFor("the next fix on the map", () -> marker() != null && marker().getPosition().latitude == 22.55);
    }

    @Test
    public void liveFixReachesMarkerAndLocateButtonRecentres() {
        Member m = newMember();
        // The fix comes before login so it is already waiting when the map first starts.
        fix(22.54, 114.06);
        MainActivity main = startLoggedIn(m);
        waitFor("the fix on the map", () -> marker() != null && marker().getPosition().latitude == 22.54);
        // The first fix also lands in MainActivity's static traceLocation.
        assertEquals(22.54, MainActivity.traceLocation.getLatitude(), 0);
        // a wifi-only device (no mobile radio) joins a wifi network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry stands for a device without a mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes registered receivers react to the new wifi state before
        // the next fix is sent.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        fix(22.55, 114.07);
        waitFor("the next fix on the map", () -> marker() != null && marker().getPosition().latitude == 22.55);
        assertEquals(22.55, TraceHistory.traceLocation.getLatitude(), 0);
        // The stub backend keys stored fixes by the member id as a string; this waits until the
        // newest one carries the new latitude.
        waitFor("the fix stored", () -> backend.trace.latest(String.valueOf(m.mid)).lat == 22.55);
        // Moves the camera far away, to 30, 120 at zoom 12, so the locate button's recentring can
        // be seen.
        MainMapFragment.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(30, 120)).zoom(12).build()));
        main.findViewById(R.id.btn_location).performClick();
        assertEquals(114.07, marker().getPosition().longitude, 0);
        // After the click the camera target is back on the live fix, 22.55, and the marker has not
        // moved.
        assertEquals(22.55, MainMapFragment.mBaiduMap.getMapStatus().target.latitude, 0);
    }

    @Test
    public void destinationSearchShowsPlaceThenNavigationOpensGuideAndReports() {
        Member m = newMember();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fix(22.54, 114.06);
        MainActivity main = startLoggedIn(m);
        // The search field reacts to a touch-down event, which opens NavigationActivity; a plain
        // click is not used.
        main.findViewById(R.id.navigation_search_et)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        NavigationActivity nav = waitForScreen(NavigationActivity.class);
        type(nav, R.id.navigation_search_et, "深圳北");
        ListView lv = (ListView) nav.findViewById(R.id.navigation_search_lv);
        // Search results arrive asynchronously, so the test waits for at least one row before
        // clicking.
        waitFor("the places found", () -> lv.getAdapter().getCount() > 0);
        // Choosing a result closes the search screen.
        clickRow(lv, 0);
        assertTrue(nav.isFinishing());
        host();
        // The main screen then shows the chosen place's name, a guide button, and a red marker at
        // the place's latitude 22.6163 instead of the live position.
        assertEquals("深圳北站", text(main, R.id.navigation_search_et));
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_baidu_guide_btn).getVisibility());
        assertEquals(22.6163, marker().getPosition().latitude, 0);
        assertEquals(R.drawable.location_red, marker().getIcon().getResId());

        main.findViewById(R.id.to_baidu_guide_btn).performClick();
        waitForScreen(BNDemoGuideActivity.class);
        // The guide button stays enabled after the guide screen opens.
        assertTrue(main.findViewById(R.id.to_baidu_guide_btn).isEnabled());
        // The navigation report is posted to the backend asynchronously; it is matched by the
        // member's id.
        waitFor("the navigation report", () -> backend.navigations.stream().anyMatch(n -> n.get("mid").getAsInt() == m.mid));
        JsonObject n = backend.navigations.get(backend.navigations.size() - 1);
        // The report's origin is the live fix, 22.54, and its destination longitude, 114.0355,
        // comes from the chosen place.
        assertEquals(22.54, n.get("lat_from").getAsDouble(), 0);
        assertEquals(114.0355, n.get("lng_to").getAsDouble(), 0);

        // back returns the map to the live position, which then follows the next fix; on the live view back closes
        current.finish();
        host();
        main.onBackPressed();
        // The first back press only clears the destination: the field empties and the marker
        // returns to the live fix 22.54.
        assertFalse(main.isFinishing());
        assertEquals("", text(main, R.id.navigation_search_et));
        assertEquals(22.54, marker().getPosition().latitude, 0);
        fix(22.55, 114.07);
        waitFor("the next fix on the map", () -> marker().getPosition().latitude == 22.55);
        main.onBackPressed();
        // With no destination shown, back closes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void staleTripIsSubmittedOpenOneRestored() {
        Member m = newMember();
        // Seconds, matching the unit stored under startLocusTime.
        long now = System.currentTimeMillis() / 1000;
        // Leaves an open trip that started two days ago (now minus 172800 s).
        SharedPreferencesManager.getInstance().getSharedPreferences().edit()
                .putBoolean("isStartLocus", true).putLong("startLocusTime", now - 2 * 86400).commit();
        MainActivity main = startLoggedIn(m);
        waitFor("the stale trip", () -> backend.segments.stream().anyMatch(s -> s.get("mid").getAsInt() == m.mid));
        JsonObject s = backend.segments.get(backend.segments.size() - 1);
        // The stale trip is submitted as a segment exactly one day long: etime minus btime is
        // 86400 even though the trip began 172800 s ago.
        assertEquals(86400, s.get("etime").getAsInt() - s.get("btime").getAsInt());
        // Submitting the stale trip clears the open-trip flag, and the trip button shows its start
        // icon again.
        assertFalse(SharedPreferencesManager.getInstance().getSharedPreferences().getBoolean("isStartLocus", true));
        ImageButton start = (ImageButton) main.findViewById(R.id.locus_start_btn);
        assertEquals(R.drawable.locus_start, shadowOf(start.getDrawable()).getCreatedFromResId());

        // A trip opened one hour ago is not stale; after a relaunch the button shows the stop
        // icon, so the trip is still running.
        SharedPreferencesManager.getInstance().getSharedPreferences().edit()
                .putBoolean("isStartLocus", true).putLong("startLocusTime", now - 3600).commit();
        main.finish();
        host();
        MainActivity again = (MainActivity) launch(new Intent(app, MainActivity.class));
        start = (ImageButton) again.findViewById(R.id.locus_start_btn);
        assertEquals(R.drawable.locus_stop, shadowOf(start.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void todaysTrackOpensOnSameRoadMap() {
        Member m = newMember();
        MainActivity main = startLoggedIn(m);
        trackToday();
        // The test waits for all four fixes to be stored before asking for the track.
        waitFor("the fixes stored", () -> backend.trace.points(String.valueOf(m.mid), 0, Long.MAX_VALUE).size() == 4);
        main.findViewById(R.id.locus_see_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_see_locus_toady).performClick();
        waitForScreen(SameRoadMapActivity.class);
        waitFor("the track", () -> line(SameRoadMapActivity.mBaiduMap) != null);
        // The same-road screen draws one polyline through all four stored points.
        assertEquals(4, line(SameRoadMapActivity.mBaiduMap).getPoints().size());

        main.findViewById(R.id.locus_see_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_see_locus_yesterday).performClick();
        // Yesterday has no fixes, so the screen opens without a line and shows the short-recording
        // toast instead.
        waitFor("yesterday's screen", () -> current != null && line(SameRoadMapActivity.mBaiduMap) == null
                && "未能获取数据，录制时间太短或稍后再试".equals(lastToast()));
    }

    @Test
    public void dateQueryDrawsTrackWithGapsAndProcessedToggle() {
        Member m = newMember();
        MainActivity main = startLoggedIn(m);
        long[] times = trackToday();
        waitFor("the fixes stored", () -> backend.trace.points(String.valueOf(m.mid), 0, Long.MAX_VALUE).size() == 4);
        // Collects only ActionCode 3 and 5 from the Data_Main broadcasts, in arrival order; any
        // other code, or a missing one (read as 0), is ignored.
        List<Integer> codes = new ArrayList<>();
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int code = intent.getIntExtra("ActionCode", 0);
                if (code == 3 || code == 5) codes.add(code);
            }
        }, new IntentFilter(ACTION.Data_Main));
        main.findViewById(R.id.drive_btn).performClick();
        // The drive button reveals the track query panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.TrackQueryFragment).getVisibility());
        main.findViewById(R.id.btn_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_ok).performClick();
        assertEquals("正在查询历史轨迹，请稍候", lastToast());
        waitFor("the raw track", () -> line(MainMapFragment.mBaiduMap) != null);
        Polyline raw = line(MainMapFragment.mBaiduMap);
        // newest point first; the segment across the quarter-hour gap is not drawn
        assertEquals(22.543, raw.getPoints().get(0).latitude, 1e-9);
        // Four points give three segments. The middle colour is 0, so the 900 s gap between the
        // second and third fixes is not drawn, while the two 10 s steps are red.
        assertEquals(Arrays.asList(Color.RED, 0, Color.RED), raw.getColorsValues());
        // All four points stay in the line; only the colour marks the gap.
        assertEquals(times.length, raw.getPoints().size());

        // The toggle asks for the corrected track; the test waits for a polyline that is a
        // different object from the raw one.
        main.findViewById(R.id.btn_isProcessed).performClick();
        assertEquals("正在查询纠偏后的历史轨迹，请稍候", lastToast());
        waitFor("the processed track", () -> line(MainMapFragment.mBaiduMap) != raw && line(MainMapFragment.mBaiduMap) != null);
        main.findViewById(R.id.btn_isProcessed).performClick();
        assertEquals("正在查询历史轨迹，请稍候", lastToast());
        waitFor("the codes", () -> codes.size() == 3);
        // Raw, corrected, then raw queries give codes 3, 5, 3 in that order.
        assertEquals(Arrays.asList(3, 5, 3), codes);
    }

    @Test
    public void tracksOfFixesWithoutAPositionSayNoPoints() {
        Member m = newMember();
        MainActivity main = startLoggedIn(m);
        // Fixes fall within the last ten minutes, or start at midnight if that is later.
        long t = Math.max(System.currentTimeMillis() - 600_000, today() * 1000);
        // Three fixes at 0, 0, ten seconds apart; the date query reports that it has no track
        // points.
        for (int i = 0; i < 3; i++) fix(0, 0, t + i * 10_000);
        waitFor("the fixes stored", () -> backend.trace.points(String.valueOf(m.mid), 0, Long.MAX_VALUE).size() == 3);
        main.findViewById(R.id.drive_btn).performClick();
        main.findViewById(R.id.btn_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.date_ok).performClick();
        waitForToast("当前查询无轨迹点");

        main.findViewById(R.id.locus_see_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_see_locus_toady).performClick();
        waitForScreen(SameRoadMapActivity.class);
        // The newest dialog here is the same-road screen's wait dialog; after it closes, no
        // polyline has been drawn.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor("the wait over", () -> !wait.isShowing());
        assertNull(line(SameRoadMapActivity.mBaiduMap));
    }

    /**
     * Builds a car record in the shape kept in backend.cars. The plate ends in aid, so two cars of
     * one member differ, and isactive 1 marks the car being driven.
     */
    private static JsonObject car(Member m, int aid, int active) {
        JsonObject car = new JsonObject();
        car.addProperty("id", aid);
        car.addProperty("mid", m.mid);
        car.addProperty("aid", aid);
        car.addProperty("isactive", active);
        car.addProperty("name", "大众朗逸");
        car.addProperty("model_name", "朗逸");
        car.addProperty("car_plate", "粤B" + aid);
        car.addProperty("car_thumb", "");
        return car;
    }

    @Test
    public void carsLastPositionShownOnMap() {
        Member m = newMember();
        // The member's active car takes aid 9000 plus mid; a second car, aid plus 500, starts
        // inactive. The backend's monitor is held while both are added.
        synchronized (backend) {
            m.aid = 9000 + m.mid;
            backend.cars.add(car(m, m.aid, 1));
            backend.cars.add(car(m, m.aid + 500, 0));
        }
        MainActivity main = startLoggedIn(m);
        fix(22.56, 114.08);
        // The live marker uses the yellow icon, and the test waits until the backend also holds a
        // stored fix for the member.
        waitFor("the live marker", () -> marker() != null && marker().getIcon().getResId() == R.drawable.location_yellow
                && backend.trace.latest(String.valueOf(m.mid)) != null);
        main.findViewById(R.id.main_tab_my).performClick();
        MyInfoFragment my = fragment(main, MyInfoFragment.class);
        waitFor("my cars", () -> my.getChildFragmentManager().findFragmentByTag("myInfoSomeCarFragment") != null
                && my.getChildFragmentManager().findFragmentByTag("myInfoSomeCarFragment").getView() != null);
        ListView lv = (ListView) my.getChildFragmentManager().findFragmentByTag("myInfoSomeCarFragment").getView()
                .findViewById(R.id.my_info_list);
        // Row 2 is the inactive car, which has no position yet, so only the no-history toast
        // appears.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_mycar_location).performClick();
        waitForToast("所选车辆无历史位置记录");
        // Row 1 is the active car: the map tab comes back with a red marker at the member's
        // position, 22.56.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_mycar_location).performClick();
        waitFor("the car on the map", () -> !fragment(main, MainMapFragment.class).isHidden()
                && marker().getIcon().getResId() == R.drawable.location_red);
        assertTrue(my.isHidden());
        assertEquals(22.56, marker().getPosition().latitude, 0);

        // switched to the other car there, the first car stays where the switch happened while the member moves on
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_mycar_drive).performClick();
        waitFor("switched", () -> backend.cars.get(1).get("isactive").getAsInt() == 1);
        fix(22.60, 114.10);
        waitFor("moved on", () -> TraceHistory.traceLocation.getLatitude() == 22.60);
        // The first car keeps the latitude where the switch happened, 22.56, not the member's
        // later 22.60.
        assertEquals(22.56, located(main, lv, 1), 0);
        // parked, the other car stays where it was left
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_mycar_drive).performClick();
        waitFor("parked", () -> backend.cars.get(1).get("isactive").getAsInt() == 0);
        fix(22.64, 114.12);
        // The parked car stays at 22.60, its last fix while active, even after the member moves to
        // 22.64.
        assertEquals(22.60, located(main, lv, 2), 0);
    }

    /** The latitude the map shows for the car in that row of the My tab's car list. */
    private double located(MainActivity main, ListView lv, int row) {
        // Shows the My tab again so the list's location button can be clicked.
        main.findViewById(R.id.main_tab_my).performClick();
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.item_mycar_location).performClick();
        waitFor("the car on the map", () -> !fragment(main, MainMapFragment.class).isHidden());
        return marker().getPosition().latitude;
    }
}
