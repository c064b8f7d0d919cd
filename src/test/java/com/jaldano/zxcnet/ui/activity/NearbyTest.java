package com.jaldano.zxcnet.ui.activity;

import android.widget.ListView;

import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;

import org.junit.Test;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;

/** Nearby car owners (NearbyActivity). */
public class NearbyTest extends AppTestCase {

    private Member placed(String name, double lat, double lng) {
        Member m = newMember(name);
        new Peer(backend, m).trace(lat, lng, System.currentTimeMillis() / 1000);
        return m;
    }

    @Test
    public void nearbyOwnersListedFilteredAndChat() {
        MainActivity main = startLoggedIn(newMember());
        fix(28.19, 112.97);
        main.findViewById(R.id.btn_nearby).performClick();
        NearbyActivity alone = waitForScreen(NearbyActivity.class);
        waitForToast("查询无结果");
        alone.finish();

        placed("张三", 28.191, 112.97);
        Member li = placed("李四", 28.20, 112.97);
        placed("王五", 28.65, 112.97);
        main.findViewById(R.id.btn_nearby).performClick();
        waitFor("the second nearby screen", () -> current instanceof NearbyActivity && current != alone);
        ListView lv = (ListView) current.findViewById(R.id.nearby_lv);
        waitFor("the owners near", () -> lv.getAdapter().getCount() == 2);
        assertEquals("张三", text(lv, 0, R.id.item_nearby_brand));
        assertEquals("0.1km", text(lv, 0, R.id.item_nearby_distance));
        assertEquals("1.1km", text(lv, 1, R.id.item_nearby_distance));
        type(current, R.id.nearby_search_et, "李");
        assertEquals(1, lv.getAdapter().getCount());
        clickRow(lv, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        assertEquals(String.valueOf(li.mid), chat.getIntent().getData().getQueryParameter("targetId"));
    }
}
