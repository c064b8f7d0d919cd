// Stand-in for RongCloud IMKit's RongIM: a small client of the backend stand-in's IM relay (zxcnet.server).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Talks to an HTTP relay whose base address comes from the zxcnet.server system property, unlike
 * IMKit, which uses its own cloud connection. connect fetches a user id and a conn handle. A
 * daemon thread then polls for new messages every 300 ms for as long as that handle is still
 * current, so logout, init or a later connect end the loop by changing it. Received and sent
 * messages are handed to the main thread and kept in memory per conversation, unlike IMKit's local
 * message database, so history lasts only as long as this instance. Watchers run after each
 * change, and unread listeners hear totals when a count grows or is cleared.
 */
public class RongIM {
    private static RongIM instance = new RongIM();

    private final RongIMClientWrapper client = new RongIMClientWrapper();
    private RongIMClient.OnReceiveMessageListener receiveListener;
    private OnSendMessageListener sendListener;
    volatile RongIMClient.ConnectionStatusListener statusListener;
    private GroupInfoProvider groupInfoProvider;
    private GroupUserInfoProvider groupUserInfoProvider;
    private final Map<String, UserInfo> users = Collections.synchronizedMap(new HashMap<String, UserInfo>());
    private final Map<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> unreadListeners = new ConcurrentHashMap<>();
    // conversation key -> its messages, the most recently active conversation last
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final List<Runnable> watchers = new ArrayList<>();
    private String openKey;
    private volatile String userId;
    private volatile String conn;
    // names this app to the relay: its own connects replace one another without a kick
    private final String app = UUID.randomUUID().toString();
    private Context context;

    public static void init(Context context) {
        instance.conn = null;
        instance = new RongIM();
        instance.context = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    /**
     * Any nonzero err from the relay becomes onTokenIncorrect and any exception becomes
     * RC_NET_UNAVAILABLE, a coarser mapping than IMKit's error codes.
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = instance;
        im.conn = null;
        Thread thread = new Thread(() -> {
            try {
                JSONObject answer = get("im/connect?token=" + URLEncoder.encode(token, "UTF-8") + "&app=" + im.app);
                if (answer.optInt("err") != 0) {
                    im.post(callback::onTokenIncorrect);
                    return;
                }
                JSONObject content = answer.getJSONObject("content");
                im.userId = content.getString("userId");
                im.conn = content.getString("conn");
                im.poll(im.conn);
                im.post(() -> callback.onSuccess(im.userId));
            } catch (Exception e) {
                im.post(() -> callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
        thread.setDaemon(true);
        thread.start();
        return im;
    }

    public void logout() {
        conn = null;
    }

    private void poll(final String myConn) {
        Thread thread = new Thread(() -> {
            while (myConn.equals(conn)) {
                try {
                    JSONObject answer = get("im/poll?conn=" + URLEncoder.encode(myConn, "UTF-8"));
                    if (answer.optInt("err") == 2) {
                        if (myConn.equals(conn)) {
                            conn = null;
                            kicked();
                        }
                        return;
                    }
                    JSONArray list = answer.optJSONArray("content");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        final Message message = toMessage(list.getJSONObject(i), context);
                        final int left = list.length() - 1 - i;
                        post(() -> receive(message, left));
                    }
                } catch (Exception e) {
                    // the relay cannot be reached right now: ask again on the next round
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void kicked() {
        final RongIMClient.ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            Thread thread = new Thread(() -> listener.onChanged(
                    RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static Message toMessage(JSONObject json, Context context) throws JSONException, IOException {
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(json.getString("type"));
        JSONObject body = json.getJSONObject("content");
        MessageContent content;
        if ("RC:VcMsg".equals(json.getString("objectName"))) {
            // the audio rides in the message (Base64, as RC:VcMsg's content): kept as a file in the app's cache
            File file = new File(context.getCacheDir(), "voice_" + json.getInt("messageId") + ".amr");
            Files.write(file.toPath(), Base64.decode(body.getString("content"), Base64.NO_WRAP));
            content = VoiceMessage.obtain(Uri.fromFile(file), body.getInt("duration"));
        } else {
            content = TextMessage.obtain(body.getString("content"));
        }
        content.setExtra(body.optString("extra", null));
        String sender = json.getString("senderId");
        Message message = Message.obtain(type == Conversation.ConversationType.GROUP ? json.getString("targetId") : sender, type, content);
        message.setSenderUserId(sender);
        message.setMessageId(json.getInt("messageId"));
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setReceivedTime(System.currentTimeMillis());
        return message;
    }

    private void receive(Message message, int left) {
        String key = store(message);
        if (!key.equals(openKey)) {
            Integer count = unread.get(key);
            unread.put(key, count == null ? 1 : count + 1);
            tellUnread(message.getConversationType());
        }
        if (receiveListener != null) {
            receiveListener.onReceived(message, left);
        }
        changed();
    }

    /**
     * pushContent and pushData are ignored, whereas IMKit uses them for the push notification sent
     * to offline receivers.
     */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final Message sending = sendListener != null ? sendListener.onSend(message) : message;
        sending.setSenderUserId(userId);
        if (callback != null) {
            callback.onAttached(sending);
        }
        final String myConn = conn;
        Thread thread = new Thread(() -> {
            JSONObject answer;
            try {
                answer = relay(myConn, sending);
            } catch (Exception e) {
                answer = null;
            }
            final JSONObject finalAnswer = answer;
            post(() -> sent(sending, finalAnswer, callback));
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static JSONObject relay(String myConn, Message message) throws IOException, JSONException {
        MessageContent content = message.getContent();
        JSONObject json = new JSONObject().put("extra", content.getExtra());
        String objectName;
        if (content instanceof VoiceMessage) {
            objectName = "RC:VcMsg";
            json.put("content", Base64.encodeToString(Files.readAllBytes(new File(((VoiceMessage) content).getUri().getPath()).toPath()), Base64.NO_WRAP));
            json.put("duration", ((VoiceMessage) content).getDuration());
        } else {
            objectName = "RC:TxtMsg";
            json.put("content", ((TextMessage) content).getContent());
        }
        return get("im/send?conn=" + URLEncoder.encode(myConn, "UTF-8")
                + "&type=" + message.getConversationType().name()
                + "&target=" + URLEncoder.encode(message.getTargetId(), "UTF-8")
                + "&objectName=" + objectName
                + "&content=" + URLEncoder.encode(json.toString(), "UTF-8"));
    }

    private void sent(Message message, JSONObject answer, IRongCallback.ISendMessageCallback callback) {
        boolean ok = answer != null && answer.optInt("err") == 0;
        message.setSentStatus(ok ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (ok) {
            message.setMessageId(answer.optJSONObject("content").optInt("messageId"));
        }
        store(message);
        changed();
        if (sendListener != null) {
            // onSent always gets null as its error code, even on failure, while IMKit passes a
            // SentMessageErrorCode when a message is rejected.
            sendListener.onSent(message, null);
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, answer == null ? RongIMClient.ErrorCode.RC_NET_UNAVAILABLE : RongIMClient.ErrorCode.UNKNOWN);
            }
        }
    }

    private static JSONObject get(String path) throws IOException, JSONException {
        String server = System.getProperty("zxcnet.server");
        HttpURLConnection http = (HttpURLConnection) new URL((server.endsWith("/") ? server : server + "/") + path).openConnection();
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            http.disconnect();
        }
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    private String store(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> messages = conversations.remove(key);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        conversations.put(key, messages);
        return key;
    }

    private void changed() {
        for (Runnable watcher : watchers) {
            watcher.run();
        }
    }

    private void tellUnread(Conversation.ConversationType type) {
        for (Map.Entry<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> entry : unreadListeners.entrySet()) {
            if (Arrays.asList(entry.getValue()).contains(type)) {
                int total = 0;
                for (Conversation.ConversationType counted : entry.getValue()) {
                    for (Map.Entry<String, Integer> count : unread.entrySet()) {
                        if (count.getKey().startsWith(counted.name() + "/")) {
                            total += count.getValue();
                        }
                    }
                }
                entry.getKey().onMessageIncreased(total);
            }
        }
    }

    /** The conversation screen on show (null when none): its messages are not counted as unread. */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        openKey = type == null ? null : key(type, targetId);
        if (type != null && unread.remove(openKey) != null) {
            tellUnread(type);
        }
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = conversations.get(key(type, targetId));
        return messages != null ? messages : new ArrayList<Message>();
    }

    /** The last message of each conversation seen, the most recently active first. */
    public List<Message> getLatestMessages() {
        List<Message> latest = new ArrayList<>();
        for (List<Message> messages : conversations.values()) {
            latest.add(0, messages.get(messages.size() - 1));
        }
        return latest;
    }

    public String getName(Conversation.ConversationType type, String id) {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = groupInfoProvider != null ? groupInfoProvider.getGroupInfo(id) : null;
            name = group != null ? group.getName() : null;
        } else {
            UserInfo user = users.get(id);
            name = user != null ? user.getName() : null;
        }
        return name != null ? name : id;
    }

    /** A message sender's name as the conversation shows it: the group nickname in a group, else the user's name. */
    public String getSenderName(Conversation.ConversationType type, String targetId, String senderId) {
        GroupUserInfo info = type == Conversation.ConversationType.GROUP && groupUserInfoProvider != null
                ? groupUserInfoProvider.getGroupUserInfo(targetId, senderId) : null;
        return info != null && info.getNickname() != null ? info.getNickname() : getName(Conversation.ConversationType.PRIVATE, senderId);
    }

    public void addWatcher(Runnable watcher) {
        watchers.add(watcher);
    }

    public void removeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        post(this::changed);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        unreadListeners.put(listener, types);
    }

    /**
     * Does nothing, unlike IMKit, which registers the provider to draw messages of that type.
     */
    public static void registerMessageTemplate(TextMessageItemProvider provider) {
    }

    /**
     * isCacheGroupInfo is ignored and getName asks the provider on every call, whereas IMKit
     * caches the results when the flag is true.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        instance.groupInfoProvider = provider;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        instance.groupUserInfoProvider = provider;
    }

    /**
     * Ignored, unlike IMKit, which calls the provider when the user sends a location.
     */
    public static void setLocationProvider(LocationProvider provider) {
    }

    /**
     * Ignored: no portrait or message clicks are reported, unlike IMKit's conversation screen.
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public void startConversationList(Context context) {
        start(context, Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist").build());
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        start(context, Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist")
                .appendQueryParameter("type", type.getName()).build());
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        start(context, Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build());
    }

    private void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
