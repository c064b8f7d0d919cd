/*
 * Tests the background service ZxcService end to end. Members log in through the real screens, and
 * location fixes are fed in with fix. Results are read back from three places: the stub backend's
 * trace store, the TraceHistory content provider, and static fields such as
 * TraceHistory.traceLocation, ZxcService.mIsScreenOn, ZxcService.wakeLock and
 * ZxcService.powerSaveModel. Requests reach the service as ACTION.Data_Main broadcasts built by
 * send. The service answers asynchronously, so most checks poll with waitFor instead of asserting
 * at once.
 */
package com.jaldano.zxcnet.service;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.ui.activity.LogActivity;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.fragment.MainMapFragment;
import com.jaldano.zxcnet.utils.ACTION;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The background service: trace per member, the ActionCode requests, the location log and the screen wake lock. */
public class ZxcServiceTest extends AppTestCase {

    /**
     * Maps each provider row's Type to the value in the column named by that Type, so a row typed
     * "TraceLocation" yields its TraceLocation column. A later row of the same Type replaces an
     * earlier one in the map.
     */
    private Map<String, String> rows() {
        Map<String, String> rows = new HashMap<>();
        Cursor c = app.getContentResolver().query(Uri.parse(TraceHistory.uri), null, null, null, null);
        while (c.moveToNext()) rows.put(c.getString(c.getColumnIndex("Type")), c.getString(c.getColumnIndex(c.getString(c.getColumnIndex("Type")))));
        c.close();
        return rows;
    }

    /**
     * The start and end times are cast to int, so callers pass seconds; a millisecond timestamp
     * near the current time would overflow the cast.
     */
    private void send(int code, long start, long end) {
        Intent intent = new Intent(ACTION.Data_Main).putExtra("ActionCode", code)
                .putExtra("startTime", (int) start).putExtra("endTime", (int) end).putExtra("isProcessed", 1);
        app.sendBroadcast(intent);
    }

    @Test
    public void eachMemberTracesAsItself() {
        Member a = newMember(), b = newMember();
        View my = openMyTab(a);
        MainActivity main = MainActivity.instance;
        fix(22.54, 114.06);
        waitFor("a's fix stored", () -> backend.trace.latest(String.valueOf(a.mid)) != null);
        // Logging out goes through the settings exit item and its confirmation dialog, which
        // leaves the login screen for the second member.
        settings(my).findViewById(R.id.setting_edit_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        LoginActivity login = waitForScreen(LoginActivity.class);
        login(login, b.mobile, "secret1");
        // The second login must bring up a new MainActivity, not the first member's instance,
        // before b's fix counts.
        waitFor("b's main screen", () -> current instanceof MainActivity && current != main);
        fix(22.60, 114.10);
        waitFor("b's fix stored", () -> backend.trace.latest(String.valueOf(b.mid)) != null);
        // b's fix must not overwrite a's stored fix, and an id that never logged in has no trace
        // at all.
        assertEquals(22.54, backend.trace.latest(String.valueOf(a.mid)).lat, 0);
        assertEquals(22.60, backend.trace.latest(String.valueOf(b.mid)).lat, 0);
        assertNull(backend.trace.latest("ZX31"));
    }

    @Test
    public void actionCodesAnswerThroughMapAndProvider() {
        Member m = newMember();
        MainActivity main = startLoggedIn(m);
        // The three fixes lie ten minutes in the past and ten seconds apart, so a known time
        // window can select them later.
        long t = System.currentTimeMillis() - 600_000;
        fix(22.54, 114.06, t);
        fix(22.55, 114.06, t + 10_000);
        fix(22.56, 114.06, t + 20_000);
        waitFor("the fixes shown", () -> TraceHistory.traceLocation != null && TraceHistory.traceLocation.getLatitude() == 22.56);
        main.getLocation();
        // getLocation writes the current fix into the provider as "lat-lng", here "22.56-114.06".
        waitFor("the location row", () -> "22.56-114.06".equals(rows().get("TraceLocation")));
        fix(22.57, 114.06);
        waitFor("the next fix shown", () -> TraceHistory.traceLocation.getLatitude() == 22.57);
        // A newer fix alone leaves the row at the old value; only the code 12 request below
        // rewrites it with 22.57.
        assertEquals("22.56-114.06", rows().get("TraceLocation"));
        send(12, 0, 0);
        waitFor("the asked location row", () -> "22.57-114.06".equals(rows().get("TraceLocation")));

        // The window runs in seconds from one second before the first fix to 30 s after it,
        // covering fixes at 0, 10 and 20 s; for example t/1000 = 1000 gives 999 to 1030.
        long s = t / 1000 - 1, e = t / 1000 + 30;
        send(9, s, e);
        waitFor("the track row", () -> rows().get("TrackHistoryPoint") != null && rows().get("TrackHistoryPoint").contains("22.55"));
        // Code 9 only fills the provider's track row; a line appears on the map only after code 3
        // with the same window.
        assertNull(line(MainMapFragment.mBaiduMap));
        send(3, s, e);
        waitFor("the track on the map", () -> line(MainMapFragment.mBaiduMap) != null);

        // After code 10, the fix at 22.70 changes neither the answer to code 4 nor the backend's
        // latest fix, which both stay at 22.57.
        send(10, 0, 0);
        host();
        fix(22.70, 114.06);
        send(4, 0, 0);
        waitFor("the last location answered", () -> rows().get("TraceLocation").equals("22.57-114.06"));
        assertEquals(22.57, backend.trace.latest(String.valueOf(m.mid)).lat, 0);
    }

    @Test
    public void logScreenListsTheFixes() {
        startLoggedIn(newMember());
        fix(22.54, 114.06);
        waitFor("the fix", () -> TraceHistory.traceLocation != null);
        LogActivity log = (LogActivity) launch(new Intent(app, LogActivity.class));
        log.findViewById(R.id.btn).performClick();
        ListView lv = (ListView) log.findViewById(R.id.listview);
        assertTrue(lv.getAdapter().getCount() > 0);
        TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_log_tv);
        // Each log row ends with latitude and longitude separated by two spaces.
        assertTrue(row.getText().toString(), row.getText().toString().endsWith("22.54  114.06"));
    }

    @Test
    public void screenOffHoldsWakeLockOnlyInPreciseMode() {
        View my = openMyTab(newMember());
        MainActivity main = MainActivity.instance;
        // With the default power-save setting, screen off clears mIsScreenOn and takes no wake
        // lock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host();
        assertFalse(ZxcService.mIsScreenOn);
        assertFalse(ZxcService.wakeLock.isHeld());
        // The running instance is kept so that the restart below can be told apart from it.
        ZxcService before = service(new android.content.ComponentName(main, ZxcService.class));

        // Switching the power mode restarts the service, so the wait needs a different ZxcService
        // instance and the main screen back on top.
        settings(my).findViewById(R.id.setting_edit_powermodel).performClick();
        waitFor("the restart", () -> current == main
                && services.get(ZxcService.class) != null && services.get(ZxcService.class) != before);
        assertFalse(ZxcService.powerSaveModel);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host();
        // Outside power-save mode, screen off holds the wake lock and screen on releases it again.
        assertTrue(ZxcService.wakeLock.isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host();
        assertTrue(ZxcService.mIsScreenOn);
        assertFalse(ZxcService.wakeLock.isHeld());
    }
}
