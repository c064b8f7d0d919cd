/*
 * Links incoming chat and broadcast messages to MediaPlayerService through an AIDL interface, and
 * turns voice recordings that the service hands back into IM voice messages. Creating the instance
 * reads the speak and male-voice flags from SharedPreferences and binds the service. Until
 * onServiceConnected runs, iMyAidlInterface is null, so addToService and the service part of
 * setIsman only log. Non-broadcast extras go straight to the service. Broadcast extras are first
 * fetched over HTTP as a Broadcast, rewritten by chat2friend into a private or group conversation
 * extra, and then queued.
 */
package com.jaldano.zxcnet.speech;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.Extra;
import com.jaldano.zxcnet.IMyAidlInterface;
import com.jaldano.zxcnet.NotifySendMsgCallBack;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.BroadcastList;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.data.GroupManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.service.MediaPlayerService;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.io.File;

public class MessageSpeakManager {
    private String TAG = "SpeakManager";
    /**
     * Static, but assigned again by every constructor run; both setters depend on it being set.
     */
    private static SharedPreferences preferences;
    public static MessageSpeakManager instance;

    /**
     * Persisted under the key "speak". In this class it is only stored and reported back;
     * addMessage routes messages without reading it.
     */
    private boolean enable = false;
    /**
     * Persisted under the key "isman" and sent to the service both on connect and on each change.
     */
    private boolean isman = false;
    /**
     * This and myCarManager are fetched lazily on the first private broadcast in chat2friend.
     */
    private MessageExtraManager messageExtraManager;
    private MyCarManager myCarManager;
    /**
     * Built once by getCallback and then reused, so each reconnect registers the same stub.
     */
    private NotifySendMsgCallBack notifySendMsgCallBack;
    Gson gson;

    public boolean isEnable() {
        return enable;
    }

    public boolean isman() {
        return isman;
    }

    /**
     * Commits the write synchronously. If the service is not bound yet, the value still reaches it
     * later, because onServiceConnected sends the current isman.
     */
    public void setIsman(boolean isman) {
        Toast.makeText(App.getInstance().getApplicationContext(), isman ? "已切换至男声播放" : "已切换至女声播放", Toast.LENGTH_SHORT).show();
        this.isman = isman;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isman", isman);
        editor.commit();
        if (iMyAidlInterface == null) {
            Log.e(TAG, "iMyAidlInterface---is--null");
        } else {
            try {
                Log.e(TAG, "iMyAidlInterface---setIsMan--" + isman);

                iMyAidlInterface.setIsMan(isman);
            } catch (RemoteException e) {
                Log.e(TAG, "iMyAidlInterface---RemoteException--" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Only shows a toast and persists the flag; nothing is sent to the service.
     */
    public void setEnable(boolean enable) {
        Toast.makeText(App.getInstance().getApplicationContext(), enable ? "自动语音对话已开启" : "自动语音对话已关闭", Toast.LENGTH_SHORT).show();
        this.enable = enable;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("speak", enable);
        editor.commit();

    }

    /**
     * Null before the first connection and again after a disconnect, so every use checks for null
     * first.
     */
    private IMyAidlInterface iMyAidlInterface = null;

    /**
     * The flags are loaded before binding, so the connection callback sends the stored voice
     * choice rather than the default false.
     */
    public MessageSpeakManager() {
        preferences = SharedPreferencesManager.getInstance().getSharedPreferences();
        enable = preferences.getBoolean("speak", false);
        isman = preferences.getBoolean("isman", false);
        gson = new Gson();
        Connect();
    }

    /**
     * A path that EmptyUtil reports as empty, or a file that does not exist, is skipped without
     * error.
     */
    private void deleteAudioFile(String file) {
        RLog.d("AudioRecordManager", "deleteAudioFile");
        if (EmptyUtil.isStringNotEmpty(file)) {
            File vioceFile = new File(file);
            if (vioceFile.exists()) {
                vioceFile.delete();
            }
        }
    }

    /**
     * After connecting, this registers the send callback and applies the voice setting. A
     * RemoteException is only logged, and iMyAidlInterface stays set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e(TAG, "onServiceConnected --");
            // Per standard AIDL behaviour, this returns the local object when the service runs in
            // the same process and a proxy otherwise.
            iMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                Logger.e(TAG, "onServiceConnected---" + String.valueOf(iMyAidlInterface));
                Logger.e(TAG, "onServiceConnected---" + String.valueOf(getCallback()));
                iMyAidlInterface.registerCallBack(getCallback());
                iMyAidlInterface.setIsMan(isman);
                Logger.e(TAG, "service registerCallBack");
            } catch (RemoteException e) {
                Logger.e(TAG, "service registerCallBack---" + e);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iMyAidlInterface = null;
        }
    };


    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if it is not running. Binding uses
     * the application context.
     */
    public void Connect() {
        Logger.e(TAG, "service Connect");
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        App.getAppContext().bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }


    /**
     * The first call constructs the manager, which also starts the service binding. Later calls
     * return the same object.
     */
    public static MessageSpeakManager getInstance() {
        if (instance == null) {
            synchronized (MessageSpeakManager.class) {
                if (instance == null) {
                    instance = new MessageSpeakManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any type other than BROADCAST (0) is queued unchanged. For example, TEXT (1) goes to
     * addToService, while BROADCAST first triggers a fetch.
     */
    public void addMessage(Extra extra) {
        if (extra.getType() != MessageType.BROADCAST)
            addToService(extra);
        else getBrocastContent(extra);
    }

    /**
     * Set by sendMsg to the path of the most recent recording it received.
     */
    String file;

    private NotifySendMsgCallBack getCallback() {
        if (notifySendMsgCallBack == null) {
            return notifySendMsgCallBack = new NotifySendMsgCallBack.Stub() {

                @Override
                public void sendMsg(String uri, long time, String extra) throws RemoteException {
                    File voiceFile = new File(uri);
                    VoiceMessage vocMsg = VoiceMessage.obtain(Uri.fromFile(voiceFile), (int) time);
                    file = uri;
                    Log.e(TAG, "time===" + time);
                    Extra mExtra = gson.fromJson(extra, Extra.class);
                    Message message;
                    // A communicationtype of 0 sends a private message to mid. Any other value,
                    // such as 1, sends a group message to target_mid.
                    if (mExtra.getCommunicationtype() == 0) {
                        message = io.rong.imlib.model.Message.obtain(mExtra.getMid(), Conversation.ConversationType.PRIVATE, vocMsg);
                    } else {
                        message = io.rong.imlib.model.Message.obtain(mExtra.getTarget_mid(), Conversation.ConversationType.GROUP, vocMsg);

                    }
                    message.setExtra(mExtra.toString());
                    RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            // The recording is deleted only after a successful send, so a failed
                            // send leaves the file on disk.
                            deleteAudioFile(uri);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        }
                    });


                }
            };
        }
        return notifySendMsgCallBack;
    }


    /**
     * Passes the extra across the AIDL boundary for the service to handle. When the service is not
     * bound, the message is dropped after a log line.
     */
    public void addToService(Extra speak) {
        if (iMyAidlInterface == null) {
            Log.e(TAG, "iMyAidlInterface---is--null");
        } else {
            try {
                Log.e(TAG, "iMyAidlInterface---add");
                iMyAidlInterface.add(speak);
            } catch (RemoteException e) {
                Log.e(TAG, "iMyAidlInterface---RemoteException--" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the broadcast by the extra's id. Only the first entry of a non-empty result is
     * used; an empty list or an HTTP error drops the message.
     */
    private void getBrocastContent(final Extra extra) {
        UrlString urlString = new UrlString("https://app.service.example/api.php//Broadcast/get_broadcast_by_ids?");
        urlString.putExtra("b_item_ids", extra.getId());
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BroadcastList>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BroadcastList response) {
                if (!EmptyUtil.isCollectionEmpty(response.getContent())) {
                    Broadcast broadcast = response.getContent().get(0);
                    chat2friend(broadcast, extra);
                }

            }
        });

    }

    /**
     * A bcommunication of "0" builds a private conversation between the local user and the
     * broadcaster. Any other value goes to the group path.
     */
    public void chat2friend(Broadcast broadcast, Extra extra) {
        if (broadcast.getBcommunication().equals("0")) {
            if (messageExtraManager == null) {
                messageExtraManager = MessageExtraManager.getInstance();
            }
            if (myCarManager == null) {
                myCarManager = MyCarManager.getInstance();
            }
            G.targetName = broadcast.getDisplay_name();
            // The receiving aid is looked up among the user's cars. If a car is found, its plate
            // and thumbnail become the sender identity; if not, the user's own profile name and
            // avatar are used.
            MyCar.ContentEntity contentEntity = myCarManager.queryCar(broadcast.getRecieveaid() + "");
            Logger.e(TAG, "broadcast.getRecieveaid()==" + broadcast.getRecieveaid());
            MessageExtra messageExtra = new MessageExtra();
            if (contentEntity != null) {
                messageExtra.setAvatar(contentEntity.getCar_thumb());
                Logger.e(TAG, "broadcast.getRecieveaid()找到车==" + contentEntity.toString());
                messageExtra.setName(contentEntity.getCar_plate());
            } else {
                //未找到车用主id
                Logger.e(TAG, "broadcast.getRecieveaid()没有找到车用主id==");
                messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
                messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
            }

            messageExtra.setTarget_avatar(broadcast.getAvatar());
            // Integer.parseInt throws NumberFormatException when the user's mid is not numeric.
            messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
            messageExtra.setTarget_mid(broadcast.getMid());
            messageExtra.setAid(broadcast.getRecieveaid());
            messageExtra.setTarget_aid(broadcast.getAid());
            messageExtra.setTarget_name(broadcast.getDisplay_name());
            // Saves the pairing and refreshes the IM user cache for both sides, so their names and
            // avatars resolve.
            messageExtraManager.addMessageExtra(messageExtra);
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(messageExtra.getMid() + "", messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(messageExtra.getTarget_mid() + "", messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));
            Logger.e("BroadCastReceiveAdapter", "messageExtra==" + messageExtra.toString());
            // Rewrites the extra from the broadcaster's side. For example, with local mid 12 and
            // broadcaster mid 34, mid becomes "34" and target_mid becomes "12", and the type stays
            // BROADCAST.
            extra.setType(MessageType.BROADCAST);
            extra.setMid(messageExtra.getTarget_mid() + "");
            extra.setName(messageExtra.getTarget_name() + "");
            extra.setTarget_mid(messageExtra.getMid() + "");
            extra.setTarget_name(messageExtra.getName() + "");
            extra.setMsg(broadcast.getContent());

            addToService(extra);


        } else {
            // The group lookup is used only for log output.
            Group group = GroupManager.getInstance().queryGroupsById(broadcast.getB_item_id());
            Logger.e(TAG, "broadcast.getBcommunication()---" + broadcast.getBcommunication());
            if (group != null) {
                Logger.e(TAG, "broadcast.getBcommunication()---" + group.getName());
                Logger.e(TAG, "broadcast.getBcommunication()---" + group.getId());
            }
            Logger.e(TAG, "broadcast.getBcommunication()---" + broadcast.getB_item_id());

            // For "1", the user must first join the group over HTTP, and the message is queued
            // only when err is 0. Other values queue at once.
            if (broadcast.getBcommunication().equals("1")) {
                UrlString urlString = new UrlString("https://app.service.example/api.php///Broadcast/join_group?");
                urlString.putExtra("groupid", broadcast.getB_item_id());
                OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(BaseData response) {
                        Logger.e(TAG, "response)---" + response);
                        if (response.getErr() == 0) {
                            // A communicationtype of 1 with target_mid set to b_item_id matches
                            // sendMsg, which sends group replies to target_mid.
                            extra.setCommunicationtype(1);
                            extra.setMid(UserInfo.getInstance().getUser().getMid() + "");
                            extra.setName(broadcast.getGroup_name());
                            extra.setTarget_mid(broadcast.getB_item_id() + "");
                            extra.setTarget_name(UserInfo.getInstance().getUser().getDisplay_name());
                            extra.setMsg(broadcast.getContent());
                            addToService(extra);
                        }
                    }
                });
            } else {
                extra.setCommunicationtype(1);
                extra.setMid(UserInfo.getInstance().getUser().getMid() + "");
                extra.setName(broadcast.getGroup_name());
                extra.setTarget_mid(broadcast.getB_item_id() + "");
                extra.setTarget_name(UserInfo.getInstance().getUser().getDisplay_name());
                extra.setMsg(broadcast.getContent());
                addToService(extra);
            }
        }
    }
}
