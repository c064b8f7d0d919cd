package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.ContentProvider.ContentProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static com.jaldano.zxcnet.ui.fragment.MapTest.fix;
import static com.jaldano.zxcnet.ui.fragment.MapTest.marker;
import static com.jaldano.zxcnet.ui.fragment.MapTest.rowClick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Nearby car owners (NearbyActivity) and picking a point on a map (SelectPointActivity). */
public class NearbyTest extends AppTestCase {

    @Before
    public void noFixYet() {
        TraceHistory.traceLocation = null;
        ContentProviderManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private Member placed(String name, double lat, double lng) {
        Member m = newMember();
        m.display_name = name;
        new Peer(backend, m).get("trace/add", "entity", String.valueOf(m.mid), "lat", String.valueOf(lat),
                "lng", String.valueOf(lng), "time", String.valueOf(System.currentTimeMillis() / 1000));
        return m;
    }

    private String text(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyOwnersListedFilteredAndChat() {
        MainActivity main = startLoggedIn(newMember());
        fix(28.19, 112.97);
        main.findViewById(R.id.btn_nearby).performClick();
        NearbyActivity alone = waitForScreen(NearbyActivity.class);
        waitFor("nobody near", () -> "查询无结果".equals(lastToast()));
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
        ((EditText) current.findViewById(R.id.nearby_search_et)).setText("李");
        assertEquals(1, lv.getAdapter().getCount());
        rowClick(lv, 0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        assertEquals(String.valueOf(li.mid), chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void pointPickedOnMapGoesBackToBroadcastSettings() {
        startLoggedIn(newMember());
        fix(22.54, 114.06);
        waitFor("the fix", () -> TraceHistory.traceLocation != null);
        Activity warehouse = launch(new Intent(RuntimeEnvironment.getApplication(), BroadcastWarehouse.class)
                .putExtra("bid", 1).putExtra("content", "前方拥堵"));
        warehouse.findViewById(R.id.broadcasewarehouse_rl3).performClick();
        host();
        rowClick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv), 1);
        SelectPointActivity select = waitForScreen(SelectPointActivity.class);
        assertEquals(22.54, marker(SelectPointActivity.mBaiduMap).getPosition().latitude, 0);
        SelectPointActivity.mBaiduMap.getOnMapClickListener().onMapClick(new LatLng(22.60, 114.10));
        assertEquals(22.60, marker(SelectPointActivity.mBaiduMap).getPosition().latitude, 0);
        select.findViewById(R.id.right).performClick();
        assertEquals(BroadcastWarehouse.SELECT_POINT, shadowOf(select).getResultCode());
        LatLng picked = shadowOf(select).getResultIntent().getParcelableExtra("mLatLng");
        assertEquals(114.10, picked.longitude, 0);
        shadowOf(warehouse).receiveResult(new Intent(warehouse, SelectPointActivity.class),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
