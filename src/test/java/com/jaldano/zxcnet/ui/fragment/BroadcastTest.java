/*
 * Drives the broadcast screens end to end against the stub backend. Each test seeds members and
 * texts through Peer calls, starts the main screen logged in, then clicks through the tab,
 * creation, publishing, stopping and chat screens. It checks both the rows the lists show and what
 * the backend recorded. openTab, selectFirstText and choose reach a screen the same way each time,
 * and waitForRows blocks until a list's adapter holds an exact count. The static sent list is
 * emptied before each test, and members passed to peer get 1000 credits.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.ui.activity.BroadcastMapActivity;
import com.jaldano.zxcnet.ui.activity.BroadcastWarehouse;
import com.jaldano.zxcnet.ui.activity.CreateBroadcastActivity;
import com.jaldano.zxcnet.ui.activity.PayActivity;
import com.jaldano.zxcnet.ui.activity.SelectBroadcastActivity;
import com.jaldano.zxcnet.ui.activity.SelectPointActivity;
import com.jaldano.zxcnet.ui.activity.TransactionDetailActivity;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.ReceiveBoastcatMansger;
import com.jaldano.zxcnet.utils.GetMD5;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.geohash.GeoHash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Broadcasts (D1-D6): the tab's lists, writing a text, publishing, receiving, stopping, and chatting from one. */
public class BroadcastTest extends AppTestCase {

    @Before
    public void clearSentList() {
        // The list is static, so it outlives the test instance; without clearing it, rows kept
        // from one test would still be counted in the next test's sent tab.
        BroadcastSendFragment.mBroadcastArrayList.clear();
    }

    /** A member with credits to publish, acting over HTTP. */
    private static Peer peer(Member m, String name) {
        // Both fields are set on the member before the Peer is built; 1000 leaves plenty of room
        // above the 50 credits a publish costs in the tests below.
        m.display_name = name;
        m.credit = 1000;
        return new Peer(backend, m);
    }

    /** Opens the Broadcast tab and the given radio (0 received, 1 sent, 2 warehouse); answers that list. */
    ListView openTab(MainActivity main, int radio) {
        main.findViewById(R.id.main_tab_broadcast).performClick();
        int[] radios = {R.id.fragment_broadcast_radiobtn1, R.id.fragment_broadcast_radiobtn2, R.id.fragment_broadcast_radiobtn3};
        // For radio 0 no button is clicked, so the received list is looked up as the tab already
        // stands; radio must be 0, 1 or 2 because it indexes this array and the class array below.
        if (radio > 0) main.findViewById(radios[radio]).performClick();
        host();
        // The child fragment is found by class inside any BroadcastFragment, not by whether it is
        // shown; the warehouse uses its own list id while the received and sent fragments share
        // one.
        Class<?> cls = new Class<?>[]{BroadcastReceviesFragment.class, BroadcastSendFragment.class, BroadcastWarehouseFragment.class}[radio];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BroadcastFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(child)) return (ListView) child.getView().findViewById(
                            radio == 2 ? R.id.broadcast_house_lv : R.id.fragment_broadcastreceive_lv);
                }
            }
        }
        // Reached only when no child of the requested class exists, which fails the test and names
        // the class.
        throw new AssertionError("no list " + cls);
    }

    /** The text a row shows: a broadcast's content, or a warehouse text. */
    static String text(ListView lv, int i) {
        View v = row(lv, i);
        // A broadcast row carries the message view; a warehouse row lacks it, so findViewById
        // gives null and the row's item_t view is read instead.
        TextView t = (TextView) v.findViewById(R.id.item_broadcastreceive_msg_tv);
        return (t != null ? t : (TextView) v.findViewById(R.id.item_t)).getText().toString();
    }

    void waitForRows(ListView lv, int n) {
        // Waits for exactly n rows, so a list that overshoots to n+1 never meets the condition.
        waitFor(n + " rows", () -> lv.getAdapter().getCount() == n);
    }

    @Test
    public void tabShowsReceivedSentAndWarehouseLists() {
        Member me = newMember();
        Peer other = peer(newMember(), "老王");
        // Only another member's broadcast is expected under received; this member's own broadcast
        // shows under sent.
        other.publish("前方堵车", "0", "0");
        Peer myself = peer(me, "小李");
        myself.publish("顺路捎人", "0", "1");
        // This text is created but never published, so the warehouse expects two rows with this
        // one second.
        myself.call("Broadcast/create", "content", "还没发的");
        MainActivity main = startLoggedIn(me);

        ListView received = openTab(main, 0);
        waitForRows(received, 1);
        assertEquals("前方堵车", text(received, 0));
        ListView sent = openTab(main, 1);
        waitForRows(sent, 1);
        assertEquals("顺路捎人", text(sent, 0));
        ListView house = openTab(main, 2);
        waitForRows(house, 2);
        assertEquals("还没发的", text(house, 1));
    }

    @Test
    public void createWritesTextIntoWarehouse() {
        MainActivity main = startLoggedIn(newMember());
        ListView house = openTab(main, 2);
        main.findViewById(R.id.broadcast_house_create_btn).performClick();
        CreateBroadcastActivity create = waitForScreen(CreateBroadcastActivity.class);
        create.findViewById(R.id.right).performClick();
        // Submitting with the field empty is refused with a toast and the screen stays open.
        assertEquals("请输入广播内容", lastToast());

        type(create, R.id.broadcast_create_et, "高速口有检查");
        // The counter shows characters typed against the 100 limit: six characters give 6/100.
        assertEquals("6/100", text(create, R.id.broadcast_create_count_tv));
        create.findViewById(R.id.right).performClick();
        waitForRows(house, 1);
        assertEquals("高速口有检查", text(house, 0));
        assertTrue(create.isFinishing());
    }

    @Test
    public void createIsRefusedByLimitation() {
        Member me = newMember();
        // With this limitation value the create screen shows a refusal tip and disables its submit
        // button, so no text can be written.
        me.iflimitation = 2;
        MainActivity main = startLoggedIn(me);
        openTab(main, 2);
        main.findViewById(R.id.broadcast_house_create_btn).performClick();
        CreateBroadcastActivity create = waitForScreen(CreateBroadcastActivity.class);
        assertEquals("您暂时不能创建广播", text(create, R.id.broadcast_create_tip_tv));
        assertFalse(create.findViewById(R.id.right).isEnabled());
    }

    @Test
    public void receivedBroadcastIsStoredNotifiedAndListed() {
        Member me = newMember();
        MainActivity main = startLoggedIn(me);
        ListView received = openTab(main, 0);
        Peer other = peer(newMember(), "老王"), another = peer(newMember(), "老李");
        // The second broadcast comes while the list's first call is out; that call answers after the second call.
        List<Interceptor> interceptors = ReflectionHelpers.<OkHttpClient>getField(OkHttpClientManager.getInstance(), "mOkHttpClient").interceptors();
        AtomicBoolean held = new AtomicBoolean();
        // Runs on the network thread. compareAndSet lets only the first list fetch be held. That
        // fetch publishes the second broadcast, then parks in 20 ms steps until the list shows two
        // rows or 10 seconds pass, and only then proceeds, so the first answer arrives after the
        // second.
        Interceptor answerLast = chain -> {
            if (chain.request().urlString().contains("get_broadcast_by_ids") && held.compareAndSet(false, true)) {
                another.publish("顺路去机场", "0", "0");
                for (long end = System.currentTimeMillis() + 10000; received.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) {
                    LockSupport.parkNanos(20000000);
                }
            }
            return chain.proceed(chain.request());
        };
        interceptors.add(answerLast);
        // This publish starts the sequence: the fetch it causes is the one the interceptor holds.
        other.publish("有人拼车吗", "0", "0");

        // queryReceiveBroadcast(0) reads the locally stored received broadcasts; both must be
        // stored before the interceptor is taken out.
        waitFor("both stored", () -> new ReceiveBoastcatMansger(app).queryReceiveBroadcast(0).size() == 2);
        host();
        // Removing it keeps every later request in this test from running through the hold check.
        interceptors.remove(answerLast);
        assertEquals(2, received.getAdapter().getCount());
        main.findViewById(R.id.main_tab_my).performClick();
        // Opening the notification must bring back this same MainActivity and show its broadcasts
        // tab, not start a new screen.
        assertSame(main, openNotification(MainActivity.class));
        waitFor("the broadcasts tab", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BroadcastFragment && !f.isHidden()));
        waitForRows(received, 2);
        assertEquals(2, new ReceiveBoastcatMansger(app).queryReceiveBroadcast(0).size());
        // Newest first: the broadcast published second heads the list. Two rows and two stored
        // records show the late first answer added no duplicate.
        assertEquals(Arrays.asList("顺路去机场", "有人拼车吗"), Arrays.asList(text(received, 0), text(received, 1)));
        assertEquals("老王", text(received, 1, R.id.item_broadcastreceive_brand_tv));
    }

    @Test
    public void stoppingSentBroadcastRemovesIt() {
        Member me = newMember();
        Peer other = peer(newMember(), "老王");
        // publish answers the new broadcast's id, used below to query the backend directly.
        String id = peer(me, "小李").publish("今晚聚餐", "0", "0");
        MainActivity main = startLoggedIn(me);
        ListView sent = openTab(main, 1);
        waitForRows(sent, 1);

        // A click on a sent row opens the stop dialog; confirming removes the row locally and the
        // broadcast on the backend.
        clickRow(sent, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_del_broadcast_yes).performClick();
        waitForRows(sent, 0);
        // Another member fetching that id, sent with a trailing comma, gets an empty content
        // array, so the broadcast is gone on the backend too.
        assertEquals(0, other.call("Broadcast/get_broadcast_by_ids", "b_item_ids", id + ",")
                .getAsJsonArray("content").size());
    }

    @Test
    public void receivedBroadcastOpensMapPrivateChatAndGroupChat() {
        Member me = newMember();
        // Set equal to the geohash the broadcast below is published with.
        me.geohash = "wx4g0b";
        Peer other = peer(newMember(), "老王");
        other.publish("拼车去机场", "1", "0", "lat", "39.915", "lng", "116.404", "geohash", "wx4g0b");
        MainActivity main = startLoggedIn(me);
        ListView received = openTab(main, 0);
        waitForRows(received, 1);
        // one at a time: the list's answers to two broadcasts at once may come back out of order (see the report)
        String group = other.publish("车友群", "0", "1");
        waitForRows(received, 2);

        // The map broadcast was published first, so with newest-first order it is row 1; its
        // nearby icon opens a map centred on the lat sent with it.
        row(received, 1).findViewById(R.id.item_broadcastreceive_nearby_img).performClick();
        BroadcastMapActivity map = waitForScreen(BroadcastMapActivity.class);
        assertEquals(39.915, BroadcastMapActivity.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        map.findViewById(R.id.right).performClick();
        // The map screen's right button opens a private chat whose target is the publisher's
        // member id.
        assertChat("private", String.valueOf(other.member.mid));

        row(received, 0).findViewById(R.id.item_broadcastreceive_img).performClick();
        assertChat("group", group);
        // Opening this group chat also adds this member to the backend group named by the
        // broadcast id.
        assertTrue(backend.im.groups.get(group).contains(me.mid));
    }

    @Test
    public void receivedListRulesValidFirstAndChatRouting() {
        Member me = newMember();
        Peer other = peer(newMember(), "老王");
        String expired = other.publish("早上的", "0", "2");
        // The backend list is indexed by id minus one. It is edited under the backend's lock
        // because app requests may read it at the same time. mtime is set 60 seconds back in epoch
        // seconds, so the broadcast counts as expired.
        synchronized (backend) {
            backend.broadcasts.get(Integer.parseInt(expired) - 1).addProperty("mtime", System.currentTimeMillis() / 1000 - 60);
        }
        MainActivity main = startLoggedIn(me);
        ListView received = openTab(main, 0);
        waitForRows(received, 1);
        other.publish("私聊我", "0", "0");
        waitForRows(received, 2);
        String noChat = other.publish("不能对话", "0", "2");
        waitForRows(received, 3);
        // Rows run newest first with the expired broadcast last; only the expired row shows the
        // out-of-time mark.
        assertEquals("不能对话", text(received, 0));
        assertEquals("私聊我", text(received, 1));
        assertEquals("早上的", text(received, 2));
        assertEquals(View.VISIBLE, row(received, 2).findViewById(R.id.item_broadcastreceive_out_time).getVisibility());
        assertEquals(View.GONE, row(received, 0).findViewById(R.id.item_broadcastreceive_out_time).getVisibility());

        // Tapping the publisher's name opens a private chat; the image on the newest row opens its
        // group chat, but here the member is not added to that group.
        row(received, 1).findViewById(R.id.item_broadcastreceive_brand_tv).performClick();
        assertChat("private", String.valueOf(other.member.mid));
        row(received, 0).findViewById(R.id.item_broadcastreceive_img).performClick();
        assertChat("group", noChat);
        assertFalse(backend.im.groups.get(noChat).contains(me.mid));
    }

    @Test
    public void publishWholeCityFromWarehouse() {
        Peer other = peer(newMember(), "老王");
        // a member who has just signed up (Members/reg) writes a text
        Peer signUp = new Peer(backend, newMember());
        String mobile = "13700000001";
        signUp.call("Members/send_verification_code", "mobile", mobile);
        signUp.call("Members/reg", "mobile", mobile, "codes", backend.codes.get(mobile), "password", GetMD5.getMD5("secret1"));
        signUp.call("Broadcast/create", "content", "全城找车位");
        // The Member record that registration created is looked up by mobile, because that is the
        // record that logs in.
        Member me = backend.byMobile(mobile);
        MainActivity main = startLoggedIn(me);
        SelectBroadcastActivity select = selectFirstText(main);
        BroadcastWarehouse settings = waitForScreen(BroadcastWarehouse.class);
        // Setting only this row and submitting is refused with a toast asking for the type, so the
        // next two rows must be set first.
        choose(settings, R.id.broadcasewarehouse_rl2, 0);
        settings.findViewById(R.id.broadcasewarehouse_submit_btn).performClick();
        assertEquals("请选择广播类型", lastToast());
        choose(settings, R.id.broadcasewarehouse_rl3, 0);
        choose(settings, R.id.broadcasewarehouse_rl4, 1);
        settings.findViewById(R.id.broadcasewarehouse_submit_btn).performClick();
        waitFor("published", select::isFinishing);

        ListView sent = openTab(main, 1);
        waitForRows(sent, 1);
        assertEquals("全城找车位", text(sent, 0));
        // The credit log below accounts for 150: +200 from registering, then −50 for this publish;
        // the backend and the cached user must agree.
        assertEquals(150, me.credit);
        assertEquals("150", UserInfo.getInstance().getUser().getCredit());
        // The other member gets a system message whose extra names this member as sender and a
        // group id this member already belongs to.
        JsonObject extra = receivedExtra(other);
        assertEquals(me.mid, extra.get("frommid").getAsInt());
        assertTrue(backend.im.groups.get(extra.get("id").getAsString()).contains(me.mid));

        main.findViewById(R.id.main_tab_my).performClick();
        assertEquals("150", text(main.myInfoFragment.getView(), R.id.my_info_jifen_tv));
        main.myInfoFragment.getView().findViewById(R.id.jifenll).performClick();
        ListView log = (ListView) waitForScreen(TransactionDetailActivity.class).findViewById(R.id.transaction_detail_lv);
        waitForRows(log, 2);
        // The log lists newest first, so the publish charge comes before the registration credit.
        assertEquals("-50", text(log, 0, R.id.item_transaction_count));
        assertEquals("+200", text(log, 1, R.id.item_transaction_count));
    }

    @Test
    public void publishAtPointPaysThroughPayActivityAndReachesThatArea() {
        Member me = newMember();
        me.credit = 60;
        LatLng point = new LatLng(39.915, 116.404);
        Peer near = peer(newMember(), "近的"), far = peer(newMember(), "远的");
        // near's geohash is built from the chosen point, far's from a distant one, so only near
        // should get a broadcast aimed at the point.
        near.member.geohash = new GeoHash(point.latitude, point.longitude).getGeoHashBase32();
        far.member.geohash = new GeoHash(31.23, 121.47).getGeoHashBase32();
        new Peer(backend, me).call("Broadcast/create", "content", "此处有坑");
        MainActivity main = startLoggedIn(me);
        // The device fix is placed away from the point so the picker's starting marker can be told
        // apart from the tapped one.
        fix(22.54, 114.06);
        waitFor("the fix", () -> TraceHistory.traceLocation != null);
        SelectBroadcastActivity select = selectFirstText(main);
        BroadcastWarehouse settings = waitForScreen(BroadcastWarehouse.class);
        choose(settings, R.id.broadcasewarehouse_rl2, 0);
        // Entry 1 of this row opens the point picker, whose marker starts at the device fix,
        // latitude 22.54.
        choose(settings, R.id.broadcasewarehouse_rl3, 1);
        SelectPointActivity pick = waitForScreen(SelectPointActivity.class);
        assertEquals(22.54, marker(SelectPointActivity.mBaiduMap, 0).getPosition().latitude, 0);
        // A map tap is simulated by calling the registered click listener directly; the marker
        // then moves to the tapped point.
        SelectPointActivity.mBaiduMap.getOnMapClickListener().onMapClick(point);
        assertEquals(point.latitude, marker(SelectPointActivity.mBaiduMap, 0).getPosition().latitude, 0);
        pick.findViewById(R.id.right).performClick();
        waitFor("point picked", pick::isFinishing);
        settings.findViewById(R.id.broadcasewarehouse_submit_btn).performClick();
        // With a picked point, submit goes through the pay screen instead of publishing at once.
        PayActivity pay = waitForScreen(PayActivity.class);
        pay.findViewById(R.id.pay_submit).performClick();
        waitFor("published", select::isFinishing);

        assertEquals("此处有坑", receivedExtra(near).get("msg").getAsString());
        // far's poll is empty, showing delivery was limited to the area around the point.
        assertEquals(0, far.poll().getAsJsonArray().size());
        // 60 − 50 = 10 credits, both on the backend and in the locally cached user.
        assertEquals(10, me.credit);
        assertEquals("10", UserInfo.getInstance().getUser().getCredit());
        waitForRows(openTab(main, 1), 1);
    }

    @Test
    public void publishNeedsFiftyCredits() {
        Member me = newMember();
        // 30 credits is below the 50 a publish costs, so each route below must refuse.
        me.credit = 30;
        new Peer(backend, me).call("Broadcast/create", "content", "没积分了");
        MainActivity main = startLoggedIn(me);
        selectFirstText(main);
        BroadcastWarehouse settings = waitForScreen(BroadcastWarehouse.class);
        choose(settings, R.id.broadcasewarehouse_rl2, 0);
        // no position yet and no point tapped
        choose(settings, R.id.broadcasewarehouse_rl3, 1);
        SelectPointActivity pick = waitForScreen(SelectPointActivity.class);
        // Confirming with no fix and no tap leaves no point, so the submit below is refused with a
        // toast asking to relocate or pick a place.
        pick.findViewById(R.id.right).performClick();
        waitFor("picker closed", pick::isFinishing);
        settings.findViewById(R.id.broadcasewarehouse_submit_btn).performClick();
        waitForToast("请重新定位或选择地点发送广播");
        // IsRun stays set while the screen's toast throttle runs; waiting for it to clear lets the
        // next toast be shown.
        waitFor("toast throttle", () -> !settings.IsRun);

        choose(settings, R.id.broadcasewarehouse_rl3, 1);
        pick = waitForScreen(SelectPointActivity.class);
        SelectPointActivity.mBaiduMap.getOnMapClickListener().onMapClick(new LatLng(39.9, 116.4));
        pick.findViewById(R.id.right).performClick();
        waitFor("point picked", pick::isFinishing);
        settings.findViewById(R.id.broadcasewarehouse_submit_btn).performClick();
        PayActivity pay = waitForScreen(PayActivity.class);
        pay.findViewById(R.id.pay_submit).performClick();
        // The pay screen refuses at 30 credits; cancel returns to the settings screen.
        assertEquals("积分不足", lastToast());
        pay.findViewById(R.id.pay_cancel).performClick();
        waitFor("back to the settings", pay::isFinishing);

        // Clearing recorded toasts means the wait below can only match a toast raised by the next
        // submit, not the one above.
        ShadowToast.reset();
        // Entry 0 of this row skips the pay screen; it refuses with the same toast and keeps the
        // settings open.
        choose(settings, R.id.broadcasewarehouse_rl3, 0);
        settings.findViewById(R.id.broadcasewarehouse_submit_btn).performClick();
        waitForToast("积分不足");
        assertFalse(settings.isFinishing());
        assertEquals(30, me.credit);
        // Neither the credit nor the backend changed: no stored broadcast has this member's mid.
        assertTrue(backend.broadcasts.stream().noneMatch(o -> o.get("mid").getAsInt() == me.mid));
    }

    /** Warehouse tab, publish, first text, next: answers the text chooser (the settings screen is then shown). */
    SelectBroadcastActivity selectFirstText(MainActivity main) {
        openTab(main, 2);
        main.findViewById(R.id.broadcast_house_publish_btn).performClick();
        SelectBroadcastActivity select = waitForScreen(SelectBroadcastActivity.class);
        ListView texts = (ListView) select.findViewById(R.id.select_broadcast_lv);
        // Waits for exactly one row, so each caller must have written exactly one warehouse text
        // beforehand.
        waitForRows(texts, 1);
        clickRow(texts, 0);
        // The chooser stays open behind the settings screen; callers wait for it to finish as the
        // sign that a publish completed.
        select.findViewById(R.id.select_broadcast_btn).performClick();
        return select;
    }

    /** Taps a settings row and picks an entry of the dialog it opens. */
    void choose(BroadcastWarehouse settings, int rowId, int position) {
        settings.findViewById(rowId).performClick();
        host();
        // Reads the list of the most recent dialog, so the row click must already have opened one.
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
        clickRow(lv, position);
        host();
    }

    /** The extra of the "收到广播" system message waiting for the peer. */
    static JsonObject receivedExtra(Peer p) {
        // Scans each message the poll returns and returns the extra of the system message with the
        // broadcast-received text; other messages are skipped.
        for (JsonElement e : p.poll().getAsJsonArray()) {
            JsonObject content = e.getAsJsonObject().getAsJsonObject("content");
            if (e.getAsJsonObject().get("type").getAsString().equals("SYSTEM") && content.get("content").getAsString().equals("收到广播"))
                return extra(e.getAsJsonObject());
        }
        // Fails the test when no such message was waiting.
        throw new AssertionError("no broadcast received");
    }

    void assertChat(String type, String target) {
        host();
        Activity chat = waitForScreen(ConversationActivity.class);
        // The conversation screen's data URI ends in the chat type and carries the target id as a
        // query parameter.
        Uri uri = chat.getIntent().getData();
        assertEquals(type, uri.getLastPathSegment());
        assertEquals(target, uri.getQueryParameter("targetId"));
        // Clears current, the tracked screen, once the chat has been checked.
        current = null;
    }
}
