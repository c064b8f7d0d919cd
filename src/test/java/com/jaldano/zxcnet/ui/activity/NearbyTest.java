/*
 * Checks the nearby-owners screen against members that the stub backend places at known
 * coordinates, with the device's own position set through fix(). Owners are listed nearest first
 * with their distance, and a name typed in the search field filters them, even when it is typed
 * before the position is known. Tapping a row opens a chat with that owner. A position far from
 * everyone ends in a no-result toast.
 */
package com.jaldano.zxcnet.ui.activity;

import android.widget.ListView;

import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.TraceHistory;

import org.junit.Test;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;

/** Nearby car owners (NearbyActivity). */
public class NearbyTest extends AppTestCase {

    /**
     * Creates a member with one fix at the point, stamped with the current time in seconds, so the
     * fix is fresh when the screen queries.
     */
    private Member placed(String name, double lat, double lng) {
        Member m = newMember(name);
        new Peer(backend, m).trace(lat, lng, System.currentTimeMillis() / 1000);
        return m;
    }

    @Test
    public void nearbyOwnersListedFilteredAndChat() {
        MainActivity main = startLoggedIn(newMember());
        // One thousandth of a degree of latitude is about 0.111 km, so 28.191 against the fix at
        // 28.19 shows as 0.1km, and 28.20 shows as 1.1km.
        placed("张三", 28.191, 112.97);
        Member li = placed("李四", 28.20, 112.97);
        // 28.65 is about 51 km north of the fix and is never listed.
        placed("王五", 28.65, 112.97);
        main.findViewById(R.id.btn_nearby).performClick();
        NearbyActivity nearby = waitForScreen(NearbyActivity.class);
        ListView lv = (ListView) nearby.findViewById(R.id.nearby_lv);
        // a name typed before the position is known filters the owners found there
        type(nearby, R.id.nearby_search_et, "李");
        // The filter typed above is applied when the results for this fix arrive.
        fix(28.19, 112.97);
        waitFor("the owner named", () -> lv.getAdapter().getCount() == 1);
        // With the filter cleared, both near owners show, the nearer one first.
        type(nearby, R.id.nearby_search_et, "");
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("张三", text(lv, 0, R.id.item_nearby_brand));
        assertEquals("0.1km", text(lv, 0, R.id.item_nearby_distance));
        assertEquals("1.1km", text(lv, 1, R.id.item_nearby_distance));
        type(nearby, R.id.nearby_search_et, "李");
        assertEquals(1, lv.getAdapter().getCount());
        clickRow(lv, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        // The chat's target is the matched owner's mid, read from the conversation URI's targetId
        // parameter.
        assertEquals(String.valueOf(li.mid), chat.getIntent().getData().getQueryParameter("targetId"));

        // far from every owner
        chat.finish();
        nearby.finish();
        // 29.19 is about 111 km north of every owner.
        fix(29.19, 112.97);
        // Reopening before TraceHistory holds the new latitude would query the old position.
        waitFor("the new position", () -> TraceHistory.traceLocation.getLatitude() == 29.19);
        main.findViewById(R.id.btn_nearby).performClick();
        waitForToast("查询无结果");
    }
}
