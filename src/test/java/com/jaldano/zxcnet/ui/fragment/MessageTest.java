/*
 * Robolectric tests for the Message tab, chats relayed through the stub IM backend, the unread
 * badge, the forced logout and the push receiver. A Peer wraps the backend and a second member: it
 * sends messages into the logged-in member's session and reads back what the app sends out. Checks
 * read the conversation rows, the profile stores kept by MessageExtraManager and
 * GroupMessageManager, shared preferences, the TTS shadow and the notification shadow, waiting
 * with waitFor wherever delivery is asynchronous.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.service.ZxcService;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.activity.VoiceTipActivity;
import com.jaldano.zxcnet.utils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import io.rong.imkit.activity.ConversationActivity;
import stubs.backend.Im;
import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Message tab, chats through the IM relay, the unread badge, the forced logout and the push receiver. */
public class MessageTest extends AppTestCase {

    /** Types a text into the open conversation screen and sends it; answers what the peer receives. */
    private JsonObject reply(Peer peer, String text) {
        // Skips SYSTEM messages, so the result is the first ordinary message the peer receives
        // after the send.
        chat(waitForScreen(ConversationActivity.class), text);
        return received(peer, m -> !m.get("type").getAsString().equals("SYSTEM"));
    }

    @Test
    public void messageTabAutoVoiceSwitchAndVoiceSettings() {
        MainActivity main = startLoggedIn(newMember());
        conversations(main);
        ImageButton voice = (ImageButton) main.findViewById(R.id.message_right);
        // Automatic voice starts off, which the noauto icon shows.
        assertEquals(R.drawable.noauto, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        host();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView gender = (TextView) dialog.findViewById(R.id.setting_t3);
        // The voice-gender option offers the voice not in use; choosing male sets the isman
        // preference and a TTS pitch of 60.
        assertEquals("切换为男声", gender.getText().toString());
        gender.performClick();
        assertEquals("已切换至男声播放", lastToast());
        assertTrue(prefs().getBoolean("isman", false));
        Bundle tts = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(60, tts.getInt("pitch"));
        // The second option opens the voice-tip screen.
        dialog.findViewById(R.id.setting_t2).performClick();
        waitForScreen(VoiceTipActivity.class);

        voice.performClick();
        host();
        // The same dialog, reopened, now offers the female voice.
        assertEquals("切换为女声", gender.getText().toString());
        dialog.findViewById(R.id.setting_t1).performClick();
        // The first option turns automatic voice on, stores speak as true and switches the icon to
        // auto.
        assertEquals("自动语音对话已开启", lastToast());
        assertTrue(prefs().getBoolean("speak", false));
        assertEquals(R.drawable.auto, shadowOf(voice.getDrawable()).getCreatedFromResId());
        // While automatic voice is on, the button turns it off directly, with no dialog, and the
        // icon returns to noauto.
        voice.performClick();
        assertEquals("自动语音对话已关闭", lastToast());
        assertFalse(prefs().getBoolean("speak", true));
        assertEquals(R.drawable.noauto, shadowOf(voice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void maleVoiceChosenBeforeARestartStays() {
        // The male choice is saved before launch; at startup the dialog already offers female and
        // the TTS pitch is 60.
        prefs().edit().putBoolean("isman", true).commit();
        MainActivity main = startLoggedIn(newMember());
        conversations(main);
        main.findViewById(R.id.message_right).performClick();
        host();
        assertEquals("切换为女声", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.setting_t3));
        Bundle tts = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(60, tts.getInt("pitch"));
    }

    @Test
    public void textsWithoutAProfileOrAnAvatarStillArrive() {
        Member me = newMember();
        Peer peer = new Peer(backend, newMember());
        ListView list = conversations(startLoggedIn(me));
        JsonObject bare = peer.text("在吗", "" + me.mid, "老王");
        // With no extra at all, the row falls back to the sender's member id as the name.
        bare.remove("extra");
        peer.send("PRIVATE", "" + me.mid, "RC:TxtMsg", bare);
        waitFor("the text without a profile", () -> rows(list).contains(peer.member.mid + ": 在吗"));
        JsonObject text = peer.text("你好", "" + me.mid, "老王");
        // Removes only the avatar field from the extra's JSON text; the sender's name still
        // appears.
        text.addProperty("extra", text.get("extra").getAsString().replaceAll("\"avatar\":\"[^\"]*\",", ""));
        peer.send("PRIVATE", "" + me.mid, "RC:TxtMsg", text);
        waitFor("the sender's name", () -> rows(list).contains("老王: 你好"));
    }

    @Test
    public void privateChatCarriesBothProfilesThroughTheRelay() {
        Member me = newMember();
        Peer peer = new Peer(backend, newMember());
        MainActivity main = startLoggedIn(me);
        ListView list = conversations(main);
        peer.say("PRIVATE", "" + me.mid, "你好", "老王");
        waitFor("the conversation row", () -> rows(list).contains("老王: 你好"));
        // The incoming message's profile is stored under the peer's id, with this member's mid and
        // the peer's name as the target.
        MessageExtra stored = MessageExtraManager.getInstance().queryMessageExtra("" + peer.member.mid);
        assertEquals(me.mid, stored.getMid());
        assertEquals("老王", stored.getTarget_name());

        list.performItemClick(null, 0, 0);
        assertEquals("老王", waitForScreen(ConversationActivity.class).getTitle().toString());
        JsonObject got = reply(peer, "在呢");
        assertEquals("PRIVATE", got.get("type").getAsString());
        // The reply's extra carries this member's mid plus the peer's mid and name as the target.
        JsonObject profile = extra(got);
        assertEquals(me.mid, profile.get("mid").getAsInt());
        assertEquals(peer.member.mid, profile.get("target_mid").getAsInt());
        assertEquals("老王", profile.get("target_name").getAsString());
    }

    @Test
    public void groupChatFromAReceivedBroadcastShowsGroupAndMemberNames() {
        Member me = newMember();
        me.display_name = "小张";
        Peer peer = new Peer(backend, newMember());
        peer.member.display_name = "老王";
        peer.member.credit = 100;
        MainActivity main = startLoggedIn(me);
        // The peer creates a broadcast and publishes it; the publish response's content is the
        // group id the chat uses.
        String bid = peer.call("Broadcast/create", "content", "一起走吗").get("content").getAsString();
        String gid = peer.call("Broadcast/publish", "aid", "0", "bid", bid, "btype", "0", "bcommunication", "1", "bvalid", "2")
                .get("content").getAsString();

        main.findViewById(R.id.main_tab_broadcast).performClick();
        ListView received = (ListView) main.findViewById(R.id.fragment_broadcastreceive_lv);
        waitFor("the received broadcast", () -> received.getAdapter().getCount() == 1);
        row(received, 0).findViewById(R.id.item_broadcastreceive_brand_tv).performClick();
        // The group conversation is titled with the publisher's display name followed by 广播群.
        assertEquals("老王广播群", waitForScreen(ConversationActivity.class).getTitle().toString());
        JsonObject got = reply(peer, "我来了");
        assertEquals("GROUP", got.get("type").getAsString());
        assertEquals(gid, got.get("targetId").getAsString());
        JsonObject profile = extra(got);
        assertEquals(me.mid, profile.get("mid").getAsInt());
        // Group replies carry the sender's own mid and display name rather than a target.
        assertEquals("小张", profile.get("name").getAsString());

        peer.say("GROUP", gid, "欢迎", "老王");
        // A group message's profile is stored per group and sender in GroupMessageManager, and
        // nothing is added to the private store.
        waitFor("the member's profile", () -> "老王".equals(GroupMessageManager.getInstance().queryMessageExtra(gid, "" + peer.member.mid).getName()));
        assertNull(MessageExtraManager.getInstance().queryMessageExtra("" + peer.member.mid));
        ListView list = conversations(main);
        assertEquals(Arrays.asList("老王广播群: 欢迎"), rows(list));
        current = null;
        list.performItemClick(null, 0, 0);
        ListView lines = find(waitForScreen(ConversationActivity.class).getWindow().getDecorView(), ListView.class);
        // The conversation lists this member's reply first, then the peer's welcome.
        assertEquals(Arrays.asList("小张: 我来了", "老王: 欢迎"), rows(lines));
    }

    @Test
    public void unreadPrivateMessagesShowOnTheBadgeUntilRead() {
        Member me = newMember();
        Peer peer = new Peer(backend, newMember());
        // Both members join group 77, so a group message reaches this member alongside the private
        // ones.
        Im.joinGroup("77", me.mid);
        Im.joinGroup("77", peer.member.mid);
        MainActivity main = startLoggedIn(me);
        TextView badge = (TextView) main.findViewById(R.id.main_unread_tv);
        peer.say("GROUP", "77", "大家好", "老王");
        peer.say("PRIVATE", "" + me.mid, "你好", "老王");
        peer.say("PRIVATE", "" + me.mid, "在吗", "老王");
        // The badge reads 2: the two private messages count, the group message does not.
        waitFor("the badge", () -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        ListView list = conversations(main);
        waitFor("both conversations", () -> rows(list).size() == 2);
        list.performItemClick(null, rows(list).indexOf("老王: 在吗"), 0);
        waitForScreen(ConversationActivity.class);
        // Opening the private conversation hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void systemNoticesAreDispatchedOnTheirExactContentString() {
        Member me = newMember();
        Peer peer = new Peer(backend, newMember());
        MainActivity main = startLoggedIn(me);
        ListView list = conversations(main);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A system message with other content, and a member's text that merely reads 收到打赏, both
        // produce no notification.
        Im.system(me.mid, "你好", "{}");
        peer.say("PRIVATE", "" + me.mid, "收到打赏", "老王");
        waitFor("the member's text", () -> rows(list).contains("老王: 收到打赏"));
        assertEquals(0, shadowOf(nm).size());

        // Only a system message whose content is exactly 收到打赏 raises a notification, and its text
        // is the msg field of the JSON.
        Im.system(me.mid, "收到打赏", "{\"msg\":\"老王打赏了你10积分\"}");
        waitFor("the reward notice", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("智行车", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("老王打赏了你10积分", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void secondConnectionElsewhereLogsOut() {
        Member me = newMember();
        MainActivity main = startLoggedIn(me);
        // A second Peer on the same member polls the relay as a second connection for that
        // account.
        new Peer(backend, me).poll();
        waitForScreen(LoginActivity.class);
        assertEquals("用户账户在其他设备登录", lastToast());
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", true));
        // The forced logout clears the isLogin preference and the cached user, then closes the
        // main screen for the login screen.
        assertNull(UserInfo.getInstance().getUser());
        // Waits until no live thread's stack mentions MyConnectionStatusListener, so the logout
        // work is finished when the test ends.
        waitFor("the status callback's thread to end", () -> Thread.getAllStackTraces().values().stream()
                .noneMatch(t -> Arrays.toString(t).contains("MyConnectionStatusListener")));
    }

    @Test
    public void pushArrivalIsSuppressedWhenLoggedOutElseRestartsService() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast is addressed to the app's own package. While logged out, an arrived push
        // starts no service and shows no notification.
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(app.getPackageName()));
        host();
        assertFalse(services.containsKey(ZxcService.class));
        assertEquals(0, shadowOf(nm).size());

        // Once logged in, the MI variant of the push action starts ZxcService and posts one
        // notification.
        prefs().edit().putBoolean("isLogin", true).commit();
        app.sendBroadcast(new Intent("io.rong.push.intent.MI_MESSAGE_ARRIVED").setPackage(app.getPackageName()));
        host();
        assertTrue(services.containsKey(ZxcService.class));
        assertEquals(1, shadowOf(nm).size());
    }
}
