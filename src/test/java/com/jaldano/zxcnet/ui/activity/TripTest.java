package com.jaldano.zxcnet.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripTest extends AppTestCase {

    @Test
    public void recordListViewShareAndDeleteTrip() throws Exception {
        Member m = newMember();
        MainActivity main = startLoggedIn(m);
        // The first press starts recording and shows an advice dialog, which its button dismisses.
        main.findViewById(R.id.locus_start_btn).performClick();
        assertEquals("已开始记录出行轨迹", lastToast());
        Dialog advice = ShadowDialog.getLatestDialog();
        assertTrue(advice.isShowing());
        advice.findViewById(R.id.dialog_locus_btn).performClick();
        long t0 = System.currentTimeMillis() / 1000;
        // Three fixes 0.001° apart and one second apart.
        for (int i = 0; i < 3; i++) fix(28.200 + 0.001 * i, 112.970, (t0 + i) * 1000);
        while (System.currentTimeMillis() / 1000 < t0 + 2) Thread.sleep(50);
        // The second press stops recording and saves the trip, which then appears in the backend's
        // segments.
        main.findViewById(R.id.locus_start_btn).performClick();
        assertEquals("已保存所录制的出行轨迹", lastToast());
        waitFor("trip recorded", () -> segmentOf(m) != null);

        main.findViewById(R.id.btn_locus).performClick();
        LocusActivity locus = waitForScreen(LocusActivity.class);
        ListView list = (ListView) locus.findViewById(R.id.loucs_list);
        waitFor("trip listed", () -> list.getChildCount() == 1);
        // The two steps of 0.001° make about 0.22 km, shown as 0.2km.
        assertEquals("0.2km", text(list, 0, R.id.item_locus_distance));

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForScreen(SameRoadMapActivity.class);
        waitFor("trip drawn", () -> line(SameRoadMapActivity.mBaiduMap) != null);
        assertEquals(3, line(SameRoadMapActivity.mBaiduMap).getPoints().size());
        assertEquals(28.200, marker(SameRoadMapActivity.mBaiduMap, R.drawable.icon_start).getPosition().latitude, 1e-6);
        assertEquals(28.202, marker(SameRoadMapActivity.mBaiduMap, R.drawable.icon_end).getPosition().latitude, 1e-6);

        list.getChildAt(0).findViewById(R.id.item_locus_share).performClick();
        Intent chooser = nextStarted();
        // Sharing starts a chooser; the link is the EXTRA_TEXT of the intent it wraps.
        String link = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("zxcnet://"));

        list.getChildAt(0).findViewById(R.id.item_locus_more).performClick();
        // The more button asks for confirmation; yes deletes the trip from both the list and the
        // backend.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor("trip deleted", () -> list.getChildCount() == 0);
        assertEquals(null, segmentOf(m));
    }

    @Test
    public void sharedLinkShowsTripToAnotherMemberAndNothingWithoutATrack() {
        Member owner = newMember();
        Peer peer = new Peer(backend, owner);
        // Ten minutes back, so every fix and both trips lie in the past.
        long t0 = System.currentTimeMillis() / 1000 - 600;
        for (int i = 0; i < 3; i++) peer.trace(30.59 + 0.002 * i, 114.30, t0 + 60 * i);
        // This trip spans t0 to t0+120 and so holds the three fixes.
        int id = record(owner, t0, t0 + 120);
        peer.trace(29.56, 106.55, t0 + 300);
        // A second trip around a single fix far away.
        int oneFix = record(owner, t0 + 300, t0 + 360);
        // The share call's content.desc is the link text.
        String link = peer.call("Map/track_segment_share", "id", "" + id).getAsJsonObject("content").get("desc").getAsString();

        // opened logged out: the link waits for the login, then shows the trip
        startApp();
        waitForScreen(LoginActivity.class);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(current instanceof ShareActivity);
        login(waitForScreen(LoginActivity.class), newMember().mobile, "secret1");
        waitForScreen(SameRoadMapActivity.class);
        waitFor("shared trip drawn", () -> line(SameRoadMapActivity.mBaiduMap) != null);
        assertEquals(3, line(SameRoadMapActivity.mBaiduMap).getPoints().size());
        assertEquals(30.59, marker(SameRoadMapActivity.mBaiduMap, R.drawable.icon_start).getPosition().latitude, 1e-6);
        assertEquals(30.594, marker(SameRoadMapActivity.mBaiduMap, R.drawable.icon_end).getPosition().latitude, 1e-6);

        // links to a one-fix trip and to an unknown trip open without a track (and without hanging)
        for (int segment : new int[]{oneFix, 999999}) {
            String query = Base64.encodeToString(("segmentid=" + segment).getBytes(), Base64.NO_WRAP);
            launch(new Intent(Intent.ACTION_VIEW, Uri.parse("zxcnet://" + query)));
            SameRoadMapActivity map = waitForScreen(SameRoadMapActivity.class);
            waitFor("wait dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, SameRoadMapActivity.mBaiduMap.getOverlays().size());
            map.finish();
        }
    }

    @Test
    public void tripListIsTheMembersOwnAndDeletingAGoneTripToasts() {
        Member m = newMember(), other = newMember();
        // Neither trip has fixes, so the member's own trip lists as 0.0km, and the other member's
        // trip is not shown.
        record(other, 1000, 2000);
        int id = record(m, 3000, 4000);
        startLoggedIn(m).findViewById(R.id.btn_locus).performClick();
        LocusActivity locus = waitForScreen(LocusActivity.class);
        ListView list = (ListView) locus.findViewById(R.id.loucs_list);
        waitFor("own trip listed", () -> list.getChildCount() == 1);
        assertEquals("0.0km", text(list, 0, R.id.item_locus_distance));

        // The trip is deleted in the backend behind the list's back, so deleting it from the
        // screen toasts 轨迹不存在 and the row stays.
        new Peer(backend, m).call("Map/track_segment_del", "id", "" + id);
        list.getChildAt(0).findViewById(R.id.item_locus_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("轨迹不存在");
        assertEquals(1, list.getChildCount());
    }

    private int record(Member m, long btime, long etime) {
        // Answers the new trip's id from the answer's content.
        JsonObject answer = new Peer(backend, m).call("Map/track_segment_record", "aid", "" + m.aid,
                "btime", "" + btime, "etime", "" + etime);
        return answer.getAsJsonObject("content").get("id").getAsInt();
    }

    private JsonObject segmentOf(Member m) {
        // Locked on the backend, the same object the app's backend calls reach.
        synchronized (backend) {
            for (JsonObject s : backend.segments) if (s.get("mid").getAsInt() == m.mid) return s;
        }
        return null;
    }

    /** The next activity the app starts, read before the host launches it. */
    private Intent nextStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Peeking leaves the intent in place; after at most 10 s without a started activity, the
        // assert fails.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The get call consumes the intent that peeking found.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
