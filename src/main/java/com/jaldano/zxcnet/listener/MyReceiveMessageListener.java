/*
 * Reacts to each message RongIM delivers. System text notices are matched by their exact content
 * text and routed to friend deletion, broadcast storage, location, friend-request and reward
 * handling; most of these post a notification, bump a counter in G and call the registered
 * ReceiveSystemMessageListener. Ordinary text and voice messages are queued in MessageSpeakManager
 * when speech is enabled. Non-system messages then go to a background thread, which parses their
 * extra JSON into MessageExtraManager or GroupMessageManager and refreshes RongIM's user cache.
 * The field extra holds the last parsed Extra, and showNotification reads it, so branches using
 * actions 3, 4 and 6 must parse it first.
 */
package com.jaldano.zxcnet.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.Extra;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.ReceiveBroadcast;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.FriendManager;
import com.jaldano.zxcnet.data.FriendRequestManager;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.ReceiveBoastcatMansger;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.model.FriendModel;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.model.impl.FriendModelImpl;
import com.jaldano.zxcnet.model.impl.LoginModelImpl;
import com.jaldano.zxcnet.speech.MessageSpeakManager;
import com.jaldano.zxcnet.speech.MessageType;
import com.jaldano.zxcnet.ui.activity.PatHistoryActivity;
import com.jaldano.zxcnet.ui.activity.RequestListActivity;
import com.jaldano.zxcnet.ui.activity.RequestLocationDialogActivity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.NetWorkCheck;
import com.jaldano.zxcnet.utils.UrlString;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Keeps parsed state and lazily created helpers in instance fields between calls; gson and the
 * manager singletons are fetched on first use.
 */
public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    private Gson gson;
    private MessageExtraManager messageExtraManager;
    private FriendManager friendManager;
    /**
     * Static so the static getRequests can use it too; it is fetched lazily and set back to null
     * after each accept or reject in agree.
     */
    private static FriendRequestManager friendRequestManager;

    /**
     * Last Extra parsed from a message; showNotification reads its id, frommid and msg for actions
     * 3 to 6, so it must be set before those calls.
     */
    private Extra extra;
    private ReceiveBoastcatMansger mReceiveBoastcatMansger;
    /**
     * May be null; when set it gets doUpdate(0) for broadcasts, doUpdate(1) for ordinary messages,
     * doUpdate(2) for friend-request events, and doUpdateFriend after a friend list refresh.
     */
    private ReceiveSystemMessageListener mReceiveSystemMessageListener;
    private LoginModel mLoginModel;
    private FriendModel friendModel;
    /**
     * Loaded lazily from SharedPreferencesManager and read for the saved login flag and
     * credentials.
     */
    SharedPreferences sp;
    public RequestListener requestListener;

    private String TAG = "MyReceiveMessageListener";

    public ReceiveSystemMessageListener getReceiveSystemMessageListener() {
        return mReceiveSystemMessageListener;
    }

    public void setReceiveSystemMessageListener(ReceiveSystemMessageListener receiveSystemMessageListener) {
        mReceiveSystemMessageListener = receiveSystemMessageListener;
    }

    /**
     * 收到消息的处理。
     *
     * @param message 收到的消息实体。
     * @param left    剩余未拉取消息数目。
     * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，false 走融云默认处理方式。
     */
    @Override
    public boolean onReceived(final Message message, int left) {
        // Only text content can carry system notices; other content types skip to the speech check
        // or straight to the background refresh.
        if (message.getContent() instanceof TextMessage) {
            TextMessage msg = (TextMessage) message.getContent();
            Logger.e("MyReceiveMessageListener", "getContent==" + msg.getContent());
            Logger.e("MyReceiveMessageListener", "getExtra==" + msg.getExtra());
            Logger.e("MyReceiveMessageListener", "getExtra==" + message.getExtra());
            // System notices are told apart by comparing the full text with equals; a text that
            // matches no branch still returns true with nothing done.
            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                if (msg.getContent().equals("删除好友的通知")) {
                    // The notice's extra JSON supplies the id of the friend to remove locally.
                    extra = new Gson().fromJson(msg.getExtra(), Extra.class);
                    delFriend(extra.getId());
                } else if (msg.getContent().equals("收到广播")) {
                    ReceiveBroadcast receiveBroadcast = new Gson().fromJson(msg.getExtra(), ReceiveBroadcast.class);
                    if (mReceiveBoastcatMansger == null) {
                        // Created with the application context, so it does not hold on to any
                        // activity.
                        mReceiveBoastcatMansger = new ReceiveBoastcatMansger(App.getInstance().getApplicationContext());
                    }
                    mReceiveBoastcatMansger.addBroastcast(receiveBroadcast);
                    showNotification(2);
                    // Broadcasts add to a running count, unlike friend requests, which reset
                    // friend_count to 1.
                    G.broadcast_count++;
                    if (mReceiveSystemMessageListener != null) {
                        mReceiveSystemMessageListener.doUpdate(0);
                    }
                    Logger.e(TAG, "mReceiveSystemMessageListener-type-0");
                    // The extra JSON is parsed again, this time as an Extra tagged BROADCAST, so
                    // the speech queue can read the broadcast aloud.
                    extra = new Gson().fromJson(msg.getExtra(), Extra.class);
                    extra.setType(MessageType.BROADCAST);
                    if (MessageSpeakManager.getInstance().isEnable()) {
                        MessageSpeakManager.getInstance().addMessage(extra);
                    }
                } else if (msg.getContent().equals("查看相互地址的通知")) {
                    extra = new Gson().fromJson(msg.getExtra(), Extra.class);
                    // extra is set on the line above, and showNotification(3) then reads its id
                    // and frommid for the dialog intent.
                    doRequestLocation(extra);
                    showNotification(3);
                } else if (msg.getContent().equals("同意相互地址的通知")) {
                    extra = new Gson().fromJson(msg.getExtra(), Extra.class);
                    doAgreeLocation(extra);
                    showNotification(4);
                } else if (msg.getContent().equals("删除查看相互地址的通知")) {
                    extra = new Gson().fromJson(msg.getExtra(), Extra.class);
                    // Removal of mutual location access is handled the same way as agreement: the
                    // friend list is fetched again.
                    doAgreeLocation(extra);
                } else if (msg.getContent().equals("同意添加好友提醒")) {
                    showNotification(0);
                    // agree parses the extra JSON on its own, overwrites the field extra, and
                    // marks the request accepted.
                    agree(msg.getExtra(), true);
                    if(friendModel == null){
                        friendModel = new FriendModelImpl();
                    }
                    // After an accepted request the friend list is refetched; onGetFriendListener
                    // stores the result and tells the UI.
                    friendModel.getFriend(onGetFriendListener);
                    G.friend_count++;
                    if (mReceiveSystemMessageListener != null) {
                        mReceiveSystemMessageListener.doUpdate(2);
                    }
                } else if (msg.getContent().equals("拒绝添加好友提醒")) {
                    showNotification(0);
                    agree(msg.getExtra(), false);
                    G.friend_count++;
                    if (mReceiveSystemMessageListener != null) {
                        mReceiveSystemMessageListener.doUpdate(2);
                    }
                } else if (msg.getContent().equals("请求添加好友提醒")) {
                    showNotification(0);
                    getRequests(true);
                    // A new request sets the counter to 1 rather than adding to it, while accept
                    // and reject notices increment it.
                    G.friend_count = 1;
                    if (mReceiveSystemMessageListener != null) {
                        mReceiveSystemMessageListener.doUpdate(2);
                    }
                } else if (msg.getContent().equals("收到打赏")) {
                    extra = new Gson().fromJson(msg.getExtra(), Extra.class);
                    // Action 6 shows extra.getMsg() as the notification text, so extra must be
                    // parsed first.
                    showNotification(6);
                }

                // Returning here means system notices never start the background profile refresh
                // below.
                return true;
            } else {
                // Every non-system text message sets message_count to 1 and signals code 1,
                // whatever was there before.
                G.message_count = 1;
                if (mReceiveSystemMessageListener != null) {
                    mReceiveSystemMessageListener.doUpdate(1);
                }
            }
            Logger.e(TAG, "正常消息--" + msg.getContent());
            // Gson yields null when the text carries no extra JSON; such messages return false
            // before the background refresh starts.
            extra = new Gson().fromJson(msg.getExtra(), Extra.class);
            if (extra == null) {
                return false;
            }
            extra.setType(MessageType.TEXT);
            extra.setMsg(msg.getContent());
            if (MessageSpeakManager.getInstance().isEnable()) {
                Logger.e(TAG, "正常消息--addMessage" + extra);
                Logger.e(TAG, "正常消息--addMessagemessage.getTargetId()-" + message.getTargetId());
                // communicationtype is 0 for private chats and 1 for groups; other conversation
                // types leave it unset.
                if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    extra.setCommunicationtype(0);
                } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    extra.setCommunicationtype(1);
                }
                // If a local friend matches target_aid and aid, the spoken name is that friend's
                // display name instead of the one in the JSON.
                FriendEntity friendEntity = FriendManager.getInstance().queryFriendById(extra.getTarget_aid(), extra.getAid());
                if (friendEntity != null) {
                    extra.setName(friendEntity.getDisplay_name());
                }
                MessageSpeakManager.getInstance().addMessage(extra);
            }
            Logger.e(TAG, "mReceiveSystemMessageListener-type-1");
        } else if (message.getContent() instanceof VoiceMessage && MessageSpeakManager.getInstance().isEnable()) {
            VoiceMessage msg = (VoiceMessage) message.getContent();
            Logger.e("MyReceiveMessageListener", "getExtra==" + msg.getExtra());
            Logger.e("MyReceiveMessageListener", "getExtra==" + message.getExtra());
            extra = new Gson().fromJson(msg.getExtra(), Extra.class);
            if (extra == null) {
                return false;
            }
            extra.setType(MessageType.VOICE);
            // The spoken item carries the voice file URI as a string; string concatenation turns a
            // null URI into "null".
            extra.setMsg("" + msg.getUri());
            Logger.e(TAG, "message.getMessageId()--" + message.getMessageId());
            Logger.e(TAG, "message.getMessageId()--" + msg.getUri());
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                extra.setCommunicationtype(0);
            } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                extra.setCommunicationtype(1);
            }
            MessageSpeakManager.getInstance().addMessage(extra);
        }
        // Profile parsing runs off the calling thread, and false is returned right away so RongIM
        // applies its default ringtone and notification.
        new Thread(new Runnable() {
            @Override
            public void run() {
                instanceofMessage(message);
            }
        }).start();
        return false;
    }

    /**
     * Callback for FriendModel.getFriend. Only success is acted on: a non-null Friend with
     * non-empty content is stored through FriendManager and the listener is asked to refresh
     * friends. The error and other callbacks do nothing.
     */
    private OnGetFriendListener onGetFriendListener = new OnGetFriendListener() {

        @Override
        public void OnSuccessListener(Friend friend) {
            if (friend != null) {
                if (EmptyUtil.isCollectionNotEmpty(friend.getContent())) {
                    if (friendManager == null) {
                        friendManager = FriendManager.getInstance();
                    }
                    friendManager.addFriend(friend);

                    if (mReceiveSystemMessageListener != null) {
                        mReceiveSystemMessageListener.doUpdateFriend();
                    }
                }
            }
        }

        @Override
        public void OnErrListener(String msg) {

        }

        @Override
        public void OnDelCallback(int id, int err, String msg) {

        }

        @Override
        public void refreshCallback(int err, String msg) {

        }
    };

    private void doRequestLocation(Extra extra) {
    }

    /**
     * Refetches the whole friend list through the shared callback, creating FriendModelImpl on
     * first use.
     */
    private void doAgreeLocation(Extra extra) {
        if(friendModel == null){
            friendModel = new FriendModelImpl();
        }
        friendModel.getFriend(onGetFriendListener);
    }

    /**
     * Runs on the background thread; text, voice, image and location content all hand their extra
     * JSON on, and any other type is ignored.
     */
    private void instanceofMessage(Message message) {
        if (message.getContent() instanceof TextMessage) {
            TextMessage msg = (TextMessage) message.getContent();
            refreshMemberData(msg.getExtra(), message.getConversationType());
        } else if (message.getContent() instanceof VoiceMessage) {
            VoiceMessage msg = (VoiceMessage) message.getContent();
            refreshMemberData(msg.getExtra(), message.getConversationType());
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage msg = (ImageMessage) message.getContent();
            refreshMemberData(msg.getExtra(), message.getConversationType());
        } else if (message.getContent() instanceof LocationMessage) {
            LocationMessage msg = (LocationMessage) message.getContent();
            refreshMemberData(msg.getExtra(), message.getConversationType());
        }
    }

    /**
     * Empty extra JSON does nothing. Group extras are stored unchanged, and private ones are
     * stored with the two sides swapped. Other conversation types are parsed but not stored.
     */
    private void refreshMemberData(String extra, Conversation.ConversationType conversationType) {
        if (!EmptyUtil.isStringEmpty(extra)) {
            if (gson == null) {
                gson = new Gson();
            }
            final MessageExtra messageExtra_ = gson.fromJson(extra, MessageExtra.class);
            if (conversationType == Conversation.ConversationType.GROUP) {
                GroupMessageManager.getInstance().addMessageExtra(messageExtra_);
            }
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                // 私聊时收发双方互换
                MessageExtra messageExtra = new MessageExtra();
                // Each field pair is reversed: an incoming extra with mid 5 and target_mid 9 is
                // stored with mid 9 and target_mid 5, and aid, avatar and name swap the same way.
                messageExtra.setMid(messageExtra_.getTarget_mid());
                messageExtra.setTarget_mid(messageExtra_.getMid());

                messageExtra.setAid(messageExtra_.getTarget_aid());
                messageExtra.setTarget_aid(messageExtra_.getAid());

                messageExtra.setAvatar(messageExtra_.getTarget_avatar());
                messageExtra.setTarget_avatar(messageExtra_.getAvatar());

                messageExtra.setName(messageExtra_.getTarget_name());
                messageExtra.setTarget_name(messageExtra_.getName());

                if (messageExtraManager == null) {
                    messageExtraManager = MessageExtraManager.getInstance();
                }
                // The swapped record goes into MessageExtraManager before the RongIM cache is
                // refreshed from it.
                messageExtraManager.addMessageExtra(messageExtra);

                //刷新用户信息缓存
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(messageExtra.getMid() + "", messageExtra.getName(), messageExtra.getAvatar() == null ? null : Uri.parse(messageExtra.getAvatar())));
                // Together with the line above, both users are cached under their mid as a string;
                // a null avatar becomes a null Uri instead of being parsed.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(messageExtra.getTarget_mid() + "", messageExtra.getTarget_name(), messageExtra.getTarget_avatar() == null ? null : Uri.parse(messageExtra.getTarget_avatar())));

            }

        }
    }

    /**
     * Does nothing for empty JSON. Otherwise the Extra id marks the stored request accepted or
     * rejected, and a live RequestListActivity reloads its data.
     */
    private void agree(String extraJson, final boolean isAgree) {
        if (!EmptyUtil.isStringEmpty(extraJson)) {
            if (gson == null) {
                gson = new Gson();
            }
            extra = gson.fromJson(extraJson, Extra.class);
            if (friendRequestManager == null) {
                friendRequestManager = FriendRequestManager.getInstance();
            }
            if (isAgree) {
                friendRequestManager.acceptFriend(extra.getId());
            } else {
                friendRequestManager.disacceptFriend(extra.getId());
            }

            // Cleared so the next use fetches the manager again through getInstance.
            friendRequestManager = null;
            if (RequestListActivity.getInstance() != null) {
                RequestListActivity.getInstance().getData();
            }
        }
    }

    /**
     * Starts a thread that issues an asynchronous GET for pending friend requests. A response with
     * err 0 and non-empty content is added to FriendRequestManager; errors and other responses are
     * dropped.
     */
    public static void getRequests(final boolean jump) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlString urlString = new UrlString("http://app.chat-service.example/api.php//Chat/friend_add_requests?");
                OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<Friend>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Friend response) {
                        if (response.getErr() == 0) {
                            if (EmptyUtil.isCollectionNotEmpty(response.getContent())) {
                                if (friendRequestManager == null) {
                                    friendRequestManager = FriendRequestManager.getInstance();
                                }
                                friendRequestManager.addFriendRequest(response);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts to the main looper so the clipboard is set on the UI thread; the text is trimmed
     * before it is stored.
     */
    public static void copy(final String content, final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content.trim());
            }
        });
    }

    /**
     * Builds one shared notification, and action picks where a tap leads. Every branch posts with
     * id 3, so a new notification replaces the previous one. Action 0 posts nothing here and hands
     * off to toRequestList.
     */
    private void showNotification(int action) {
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(App.getInstance());
        mBuilder.setTicker(App.getInstance().getString(R.string.app_name));
        mBuilder.setSmallIcon(R.drawable.notification_small_icon);
        mBuilder.setContentTitle("您有新的消息");
        mBuilder.setContentText("点击查看");
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);
        if (action == 0) {
            // When not logged in, the app logs in again with the saved mobile and password, but
            // only if the saved flag is true and NetWorkCheck does not return -1. The request-list
            // notification appears only after that login succeeds.
            if (!com.jaldano.zxcnet.utils.UserInfo.getInstance().isLogin()) {
                if (sp == null) {
                    sp = SharedPreferencesManager.getInstance().getSharedPreferences();
                }
                boolean isLogin = sp.getBoolean("isLogin", false);
                if (isLogin && NetWorkCheck.getNetWorkType(App.getInstance().getApplicationContext()) != -1) {
                    final String mobile = sp.getString("mobile", "");
                    final String password = sp.getString("password", "");
                    if (mLoginModel == null) {
                        mLoginModel = new LoginModelImpl();
                    }
                    mLoginModel.doLogin(mobile, password, new OnLoginListener() {

                        @Override
                        public void OnSuccessListener(User user) {
                            toRequestList();
                        }

                        @Override
                        public void OnErrListener(String msg) {

                        }
                    });
                }
            } else {
                toRequestList();
            }
        } else if (action == 1) {
            Intent resultIntent = new Intent(App.getInstance(), MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("action", 8);
            // Below API 16 no PendingIntent is built and nothing is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Request code 0 with FLAG_UPDATE_CURRENT means a later notification for the same
                // activity replaces the earlier intent's extras.
                PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(3, mBuilder.build());
            }
        } else if (action == 2) {
            mBuilder.setContentTitle("收到附近用户发来的信息");
            Intent resultIntent = new Intent(App.getInstance(), MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("action", 13);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(3, mBuilder.build());
            }
        } else if (action == 3) {//请求查看位置
            Intent resultIntent = new Intent(App.getInstance(), RequestLocationDialogActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The dialog gets the request id and sender mid, with action 0 for a request; action 1
            // marks agreement and action 2 closing.
            resultIntent.putExtra("id", extra.getId());
            resultIntent.putExtra("action", 0);
            resultIntent.putExtra("mid", extra.getFrommid());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(3, mBuilder.build());
            }
        } else if (action == 4) {//同意查看位置
            Intent resultIntent = new Intent(App.getInstance(), RequestLocationDialogActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("action", 1);
            resultIntent.putExtra("mid", extra.getFrommid());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(3, mBuilder.build());
            }
        } else if (action == 5) {//关闭查看位置
            Intent resultIntent = new Intent(App.getInstance(), RequestLocationDialogActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("mid", extra.getFrommid());
            resultIntent.putExtra("action", 2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(3, mBuilder.build());
            }
        } else if (action == 6) {//打赏
            // A reward replaces the default title, and its text comes from the message's extra.
            mBuilder.setContentTitle("智行车");
            mBuilder.setContentText(extra.getMsg());

            Intent resultIntent = new Intent(App.getInstance(), PatHistoryActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(3, mBuilder.build());
            }

            // After a reward, a silent re-login with the saved credentials runs under the same
            // flag and network check; its result is ignored.
            if (sp == null) {
                sp = SharedPreferencesManager.getInstance().getSharedPreferences();
            }
            boolean isLogin = sp.getBoolean("isLogin", false);
            if (isLogin && NetWorkCheck.getNetWorkType(App.getInstance().getApplicationContext()) != -1) {
                String mobile = sp.getString("mobile", "");
                String password = sp.getString("password", "");
                if (mLoginModel == null) {
                    mLoginModel = new LoginModelImpl();
                }
                mLoginModel.doLogin(mobile, password, new OnLoginListener() {

                    @Override
                    public void OnSuccessListener(User user) {

                    }

                    @Override
                    public void OnErrListener(String msg) {

                    }
                });
            }

        }
    }

    /**
     * Same notification settings as showNotification, but a tap opens RequestListActivity; it is
     * posted under id 3 too.
     */
    private void toRequestList() {
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(App.getInstance());
        mBuilder.setTicker(App.getInstance().getString(R.string.app_name));
        mBuilder.setSmallIcon(R.drawable.notification_small_icon);
        mBuilder.setContentTitle("您有新的消息");
        mBuilder.setContentText("点击查看");
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);

        Intent resultIntent = new Intent(App.getInstance(), RequestListActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            nm.notify(3, mBuilder.build());
        }
    }

    /**
     * Deletes the friend from local storage, then has the live MainActivity's friend fragment
     * refresh its list.
     */
    private void delFriend(String friendId) {
        if (friendManager == null) {
            friendManager = FriendManager.getInstance();
        }
        Logger.e(TAG, "delFriend---" + friendId);
        friendManager.deleteFriend(friendId);

        if (MainActivity.instance != null) {
            Logger.e(TAG, "updateFriend---" + friendId);
            MainActivity.instance.contactsFragment.friendFragment.updateFriend();
        }
    }

    private interface RequestListener {
        void agree();

        void disagree();
    }
}
