/*
 * Exercises the contacts side of the app against the stub backend. A second member, driven through
 * Peer calls, sends and answers friend requests, chats, deletes and shares location, while the
 * test clicks the app's screens and checks lists, toasts and the messages the peer receives.
 * befriend and startWithFriend make the two members friends on the backend before the app starts,
 * so the friend list begins with one row. friendActions and pickAction then open and use that
 * first row's action dialog. Checks run both ways: an action in the app is verified through the
 * peer's messages or backend rows, and an action by the peer must change what the app shows.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.data.FriendRequestManager;
import com.jaldano.zxcnet.ui.activity.AddFriendActivity;
import com.jaldano.zxcnet.ui.activity.AgreeFriendQuestActivity;
import com.jaldano.zxcnet.ui.activity.EditFriendNameActivity;
import com.jaldano.zxcnet.ui.activity.FriendMapActivity;
import com.jaldano.zxcnet.ui.activity.RequestListActivity;
import com.jaldano.zxcnet.ui.activity.RequestLocationDialogActivity;
import com.jaldano.zxcnet.ui.activity.SearchMemberActivity;
import com.jaldano.zxcnet.ui.activity.SendRequestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts tab, friend requests, friend actions and location sharing, with a second member acting as Peer. */
public class FriendTest extends AppTestCase {

    private Peer peer(String name) {
        return new Peer(backend, newMember(name));
    }

    /** Makes them friends on the backend, as after an accepted request. */
    private void befriend(Member me, Peer peer) {
        // The peer asks and this member agrees as itself over HTTP, so the friendship exists on
        // the backend before the app loads anything.
        peer.call("Chat/friend_add", "aid", "0", "friend_mid", "" + me.mid, "friend_aid", "0", "greeting", "hi");
        Peer self = new Peer(backend, me);
        JsonArray requests = self.call("Chat/friend_add_requests").getAsJsonArray("content");
        // Takes the last request in the list, expected to be the one just sent.
        self.call("Chat/friend_add_request_agree", "id", requests.get(requests.size() - 1).getAsJsonObject().get("id").getAsString());
    }

    /** A field of the peer's first friend row on the backend. */
    private static String friendRow(Peer peer, String key) {
        // Reads the first friend row, so the peer must have at least one friend or get(0) throws.
        return peer.call("Chat/friends").getAsJsonArray("content").get(0).getAsJsonObject().get(key).getAsString();
    }

    private MainActivity startWithFriend(Member me, Peer peer) {
        // Befriending first puts the friend in the list the app loads at start.
        befriend(me, peer);
        MainActivity main = startLoggedIn(me);
        main.findViewById(R.id.main_tab_contacts).performClick();
        waitFor("friend listed", () -> rows(friendList(main)).contains(peer.member.display_name));
        return main;
    }

    private static ListView friendList(Activity main) {
        return (ListView) main.findViewById(R.id.friend_list);
    }

    /** Clicks the friend's row and answers the list of actions it offers. */
    private List<CharSequence> friendActions(MainActivity main) {
        // Always row 0, so callers keep a single friend.
        clickRow(friendList(main), 0);
        host();
        // The items of the latest alert dialog, the one the row click opened.
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private void pickAction(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        host();
    }

    /** Polls the peer's messages until one has the text; answers it. */
    private JsonObject waitForMessage(Peer peer, String text) {
        return received(peer, m -> text.equals(m.getAsJsonObject("content").get("content").getAsString()));
    }

    private String dialogText() {
        // The latest dialog's content text, read through its window's decor view.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content);
    }

    @Test
    public void contactsTabListsFriendsAndGroups() {
        Member me = newMember("张三");
        Peer li = peer("李四");
        // The group is created over HTTP before start, so it is in the group list the app loads.
        new Peer(backend, me).call("Chat/group_create", "group_name", "车队");
        MainActivity main = startWithFriend(me, li);
        main.findViewById(R.id.contacts_group_rb).performClick();
        ListView groups = (ListView) main.findViewById(R.id.group_list);
        waitFor("group listed", () -> rows(groups).equals(Arrays.asList("车队")));
        assertEquals(Arrays.asList("李四"), rows(friendList(main)));

        // The friend deletes using his own row id; the app must drop the row with no action on
        // this side.
        li.call("Chat/friend_delete", "id", friendRow(li, "id"));
        waitFor("unlisted when the friend deletes", () -> rows(friendList(main)).isEmpty());
    }

    @Test
    public void searchMemberSendRequestAndGetAccepted() {
        Member me = newMember("张三");
        Peer li = peer("李四");
        MainActivity main = startLoggedIn(me);
        main.findViewById(R.id.main_tab_contacts).performClick();
        main.findViewById(R.id.contacts_add_friend_btn).performClick();
        waitForScreen(AddFriendActivity.class).findViewById(R.id.add_friend_btn).performClick();
        SearchMemberActivity search = waitForScreen(SearchMemberActivity.class);

        search.findViewById(R.id.share_wx).performClick();
        Intent chooser = shadowOf(search).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text embeds the member's aid offset by 100000: aid 7 shows as ID 100007.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ID " + (100000 + me.aid)));

        // The search is by the other member's mobile number and opens the request screen for that
        // member.
        type(search, R.id.member_search_et, li.member.mobile);
        search.findViewById(R.id.search_btn).performClick();
        SendRequestActivity send = waitForScreen(SendRequestActivity.class);
        assertEquals("李四", text(send, R.id.send_request_name));
        type(send, R.id.send_request_content_et, "我是张三");
        send.findViewById(R.id.right).performClick();
        // Both conditions are in one wait because the toast may appear before the screen finishes.
        waitFor("sent", () -> "请求已发送".equals(lastToast()) && send.isFinishing());

        waitForMessage(li, "请求添加好友提醒");
        JsonObject request = li.call("Chat/friend_add_requests").getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("我是张三", request.get("greeting").getAsString());
        // The stored request carries the typed greeting and add_direction 1.
        assertEquals(1, request.get("add_direction").getAsInt());
        li.call("Chat/friend_add_request_agree", "id", request.get("id").getAsString());
        // Once the peer agrees, the requester's friend list gains the row without reopening the
        // tab.
        waitFor("friend listed", () -> rows(friendList(main)).contains("李四"));
    }

    @Test
    public void requestListAcceptsAndRefuses() {
        Member me = newMember("张三");
        Peer li = peer("李四"), wang = peer("王五");
        startLoggedIn(me);
        li.call("Chat/friend_add", "friend_mid", "" + me.mid, "greeting", "我是李四", "source_from", "1");
        wang.call("Chat/friend_add", "friend_mid", "" + me.mid, "greeting", "我是王五", "source_from", "1");
        // Both requests must reach the local request store before the notification is opened.
        waitFor("requests stored", () -> FriendRequestManager.getInstance().queryFriendRequest().size() == 2);
        RequestListActivity requests = openNotification(RequestListActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.request_list);
        waitFor("two requests", () -> rows(list).size() == 2);
        // Rows show newest first, so the later request is row 0; a row reads name, greeting,
        // source and state.
        assertEquals("王五 我是王五 来源：帐号查找 等待验证", rows(list).get(0));

        // Row 1 is the earlier request; accepting it sends the requester an acceptance notice.
        clickRow(list, 1);
        AgreeFriendQuestActivity agree = waitForScreen(AgreeFriendQuestActivity.class);
        assertEquals("李四", text(agree, R.id.send_request_name));
        agree.findViewById(R.id.add_friend_agree).performClick();
        waitFor("accepted", agree::isFinishing);
        waitForMessage(li, "同意添加好友提醒");

        // Resuming the list screen refreshes it before the next click and before the states are
        // read.
        resume(requests);
        clickRow(list, 0);
        AgreeFriendQuestActivity refuse = waitForScreen(AgreeFriendQuestActivity.class);
        refuse.findViewById(R.id.add_friend_disagree).performClick();
        waitFor("refused", refuse::isFinishing);
        waitForMessage(wang, "拒绝添加好友提醒");

        resume(requests);
        // After both answers the refused request is still row 0 and the accepted one row 1.
        waitFor("states", () -> rows(list).get(0).endsWith("已拒绝") && rows(list).get(1).endsWith("已同意"));
        MainActivity main = MainActivity.instance;
        // Resuming the main screen reloads contacts, which now hold only the accepted member.
        resume(main);
        waitFor("new friend listed", () -> rows(friendList(main)).equals(Arrays.asList("李四")));
    }

    @Test
    public void acceptingARequestAnsweredElsewhereEndsTheWait() {
        Member me = newMember("张三");
        startLoggedIn(me);
        peer("李四").call("Chat/friend_add", "friend_mid", "" + me.mid, "greeting", "我是李四", "source_from", "1");
        RequestListActivity requests = openNotification(RequestListActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.request_list);
        waitFor("the request", () -> rows(list).size() == 1);
        clickRow(list, 0);
        AgreeFriendQuestActivity agree = waitForScreen(AgreeFriendQuestActivity.class);
        Peer self = new Peer(backend, me);// the member answers the request on another phone
        self.call("Chat/friend_add_request_disagree", "id", self.call("Chat/friend_add_requests")
                .getAsJsonArray("content").get(0).getAsJsonObject().get("id").getAsString());
        // The request was already refused on the backend, so agreeing here finds it handled: a
        // toast says so and the waiting dialog is dismissed, not left showing.
        agree.findViewById(R.id.add_friend_agree).performClick();
        waitForToast("请求已处理");
        assertFalse(agree.dialog.isShowing());
    }

    @Test
    public void friendChatRenameOfFourToTwelveBytesAndDelete() {
        Member me = newMember("张三");
        Peer li = peer("李四");
        MainActivity main = startWithFriend(me, li);

        friendActions(main);
        // Item 0 opens a private chat titled with the friend's name; the sent text reaches the
        // friend as a PRIVATE message.
        pickAction(0);
        ConversationActivity chat = waitForScreen(ConversationActivity.class);
        assertEquals("李四", chat.getTitle().toString());
        chat(chat, "你好");
        assertEquals("PRIVATE", waitForMessage(li, "你好").get("type").getAsString());

        friendActions(main);
        pickAction(1);
        EditFriendNameActivity edit = waitForScreen(EditFriendNameActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.my_edit_name);
        // Each rejected name keeps the screen open: empty, "abc" at 3 bytes and "abcdefghijklm" at
        // 13 fall outside four to twelve, as do a single Chinese character and a run of seven.
        for (String bad : new String[]{"", "abc", "张", "abcdefghijklm", "张三李四王五赵"}) {
            name.setText(bad);
            edit.findViewById(R.id.my_edit_name_btn).performClick();
            host();
            assertFalse(bad, edit.isFinishing());
        }
        // A four-character name inside the range is accepted and stored as the friend row's
        // display_name on the backend.
        name.setText("老李同学");
        edit.findViewById(R.id.my_edit_name_btn).performClick();
        waitFor("renamed", edit::isFinishing);
        assertEquals("老李同学", friendRow(new Peer(backend, me), "display_name"));
        // The list shows the new name only after the main screen is resumed.
        resume(main);
        waitFor("new name listed", () -> rows(friendList(main)).equals(Arrays.asList("老李同学")));

        friendActions(main);
        pickAction(2);
        // Item 2 asks for confirmation; the positive button deletes on both sides, so the friend
        // is notified and his own list ends empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功！".equals(lastToast()) && rows(friendList(main)).isEmpty());
        waitForMessage(li, "删除好友的通知");
        assertEquals(0, li.call("Chat/friends").getAsJsonArray("content").size());
    }

    @Test
    public void askLocationSeeFriendOnMapAndStop() {
        Member me = newMember("张三");
        Peer li = peer("李四");
        MainActivity main = startWithFriend(me, li);
        // Without sharing, the dialog offers four actions, the last one requesting location
        // sharing.
        assertEquals(Arrays.asList("聊天", "修改备注", "删除好友", "请求共享位置"), friendActions(main));
        pickAction(3);
        // The peer's notice has an extra naming this member as sender and holding the id the peer
        // agrees with.
        JsonObject ask = extra(waitForMessage(li, "查看相互地址的通知"));
        assertEquals("" + me.mid, ask.get("frommid").getAsString());
        li.call("Chat/agree_share_location", "id", ask.get("id").getAsString());

        openNotification(RequestLocationDialogActivity.class);
        assertEquals("李四同意相互查看位置", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The peer reports a position stamped in epoch seconds; sharing adds a fifth action, view
        // location.
        li.trace(22.54, 113.95, System.currentTimeMillis() / 1000);
        // friendActions reopens the dialog on each poll until the view item appears.
        waitFor("shared", () -> friendActions(main).contains("查看位置"));
        pickAction(4);
        FriendMapActivity map = waitForScreen(FriendMapActivity.class);
        MapView mapView = (MapView) map.findViewById(R.id.sameroad_map);
        waitFor("marker", () -> !mapView.getMap().getOverlays().isEmpty());
        // The first overlay is the friend's marker at the traced latitude.
        assertEquals(22.54, ((Marker) mapView.getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);

        friendActions(main);
        // With sharing on, item 3 now stops it: the peer gets a stop notice and the backend row's
        // ifsharelocation returns to 0.
        pickAction(3);
        waitForMessage(li, "删除查看相互地址的通知");
        waitFor("stopped", () -> friendActions(main).contains("请求共享位置"));
        assertEquals("0", friendRow(li, "ifsharelocation"));
    }

    @Test
    public void answerLocationShareNotice() {
        Member me = newMember("张三");
        Peer li = peer("李四");
        MainActivity main = startWithFriend(me, li);
        // This time the peer asks, and the app shows the request as a notification dialog.
        li.call("Chat/request_share_location", "id", friendRow(li, "id"));

        openNotification(RequestLocationDialogActivity.class);
        assertEquals("李四请求相互查看位置", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Agreeing shows a toast and closes the notice screen, and the peer receives an agreement
        // naming this member.
        waitFor("agreed", () -> "已同意相互查看位置".equals(lastToast()) && current.isFinishing());
        assertEquals("" + me.mid, extra(waitForMessage(li, "同意相互地址的通知")).get("frommid").getAsString());
        waitFor("map offered", () -> friendActions(main).contains("查看位置"));

        // When the peer stops sharing, the app removes the view action and offers the request
        // again.
        li.call("Chat/del_share_location", "id", friendRow(li, "id"));
        waitFor("map withdrawn when the friend stops", () -> friendActions(main).contains("请求共享位置"));
    }

    @Test
    public void requestRowsShowStateAndOnlyPendingIncomingOpens() {
        startLoggedIn(newMember("张三"));
        // old is 31 × 24 × 3600 = 2678400 seconds before now, old enough that a pending request
        // shows as expired.
        long now = System.currentTimeMillis() / 1000, old = now - 31 * 24 * 3600;
        Friend seed = new Friend();
        // Seeds go straight into the local request store, with no backend involved.
        seed.setContent(Arrays.asList(request(1, "甲", 1, 0, now), request(2, "乙", 1, 0, old),
                request(3, "丙", 1, 1, now), request(4, "丁", 1, 2, now), request(5, "戊", 0, 0, now)));
        FriendRequestManager.getInstance().addFriendRequest(seed);

        MainActivity.instance.findViewById(R.id.main_tab_contacts).performClick();
        MainActivity.instance.findViewById(R.id.contacts_add_friend_btn).performClick();
        waitForScreen(AddFriendActivity.class).findViewById(R.id.add_friend_request_btn).performClick();
        RequestListActivity requests = waitForScreen(RequestListActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.request_list);
        waitFor("rows", () -> rows(list).size() == 5);
        List<String> states = new ArrayList<>();
        // The state is the last space-separated word of each row.
        for (String row : rows(list)) states.add(row.substring(row.lastIndexOf(' ') + 1));
        // Rows run in reverse seed order, 戊, 丁, 丙, 乙, 甲, giving pending, refused (isaccept 2),
        // agreed (isaccept 1), expired (the old one) and pending.
        assertEquals(Arrays.asList("等待验证", "已拒绝", "已同意", "已过期", "等待验证"), states);
        // Clicking rows 0 to 3 leaves the list screen current, including 戊, which is pending but
        // has direction 0.
        for (int i = 0; i < 4; i++) {
            clickRow(list, i);
            host();
            assertEquals(requests, current);
        }
        clickRow(list, 4);
        // Only 甲, with direction 1, pending and recent, opens the answer screen.
        assertEquals("甲", text(waitForScreen(AgreeFriendQuestActivity.class), R.id.send_request_name));
    }

    private static FriendEntity request(int id, String name, int direction, int accepted, long ctime) {
        // Ids and times are stored as strings, ctime in epoch seconds.
        FriendEntity f = new FriendEntity();
        f.setId("" + id);
        f.setDisplay_name(name);
        f.setAdd_direction(direction);
        f.setIsaccept(accepted);
        f.setCtime("" + ctime);
        return f;
    }
}
