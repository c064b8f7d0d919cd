/*
 * Keeps the friend list and acts on one friend at a time. A shared static list holds the full
 * list. It is loaded from the local FriendManager store and from the network through
 * FriendModelImpl, whose callbacks land here and refresh both the store and the view. Name lookups
 * copy matches into a per-instance list, and the position-based delete, rename and chat actions
 * index that filtered list, so a lookup must come first. Opening a chat writes a MessageExtra
 * record and RongIM user info before starting a private conversation.
 */
package com.jaldano.zxcnet.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.adapter.FriendAdapter;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.data.FriendManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.listener.OnGetFriendListener;
import com.jaldano.zxcnet.model.FriendModel;
import com.jaldano.zxcnet.model.impl.FriendModelImpl;
import com.jaldano.zxcnet.ui.activity.EditFriendNameActivity;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.view.FriendView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友管理
 */
public class FriendPresenter implements OnGetFriendListener {
    private String TAG = "FriendPresenter";
    private Context context;
    private FriendModel friendModel = null;
    /**
     * Static, so every FriendPresenter shares one full list; local loads and network replies
     * replace its contents wholesale.
     */
    public static List<FriendEntity> arrayList = new ArrayList<>();
    private FriendView friendView;
    /**
     * Held only while findFriendByName rebuilds friendEntityList.
     */
    private Object mFriendMonitor = new Object();

    /**
     * Filtered subset of arrayList from the last name lookup; it is passed to FriendAdapter and
     * indexed by the position-based actions.
     */
    private List<FriendEntity> friendEntityList = new ArrayList<>();
    private FriendAdapter friendAdapter;
    private MyCarManager myCarManager;
    private FriendManager friendManager;
    private MessageExtraManager messageExtraManager;
    /**
     * Target mid of the previous chat opened here, 0 until the first one; it gates the debug log
     * lines below.
     */
    private int last = 0;

    public FriendPresenter(Context context, FriendView friendView) {
        this.context = context;
        this.friendView = friendView;
        myCarManager = MyCarManager.getInstance();
        friendModel = new FriendModelImpl();
        friendManager = FriendManager.getInstance();
        messageExtraManager = MessageExtraManager.getInstance();
        friendAdapter = new FriendAdapter(context, friendEntityList);

    }

    /**
     * position indexes the filtered list, not arrayList. The string id and aid are parsed to int,
     * so a non-numeric value throws NumberFormatException. The server reply arrives in
     * OnDelCallback.
     */
    public void delFriend(int position) {
        FriendEntity friendEntity = friendEntityList.get(position);
        friendModel.delFriend(Integer.parseInt(friendEntity.getId()),
                Integer.parseInt(friendEntity.getAid()),
                friendEntity.getFriend_aid(),
                friendEntity.getFriend_mid(),
                this);
    }

    public void editFriend(int position) {
        Intent intent = new Intent(context, EditFriendNameActivity.class);
        // The rename screen gets the friend's id and current display name under the keys id and
        // nameStr.
        intent.putExtra("id", friendEntityList.get(position).getId());
        intent.putExtra("nameStr", friendEntityList.get(position).getDisplay_name());
        context.startActivity(intent);
    }


    public void chat2friend(int position) {
        FriendEntity friendEntity = friendEntityList.get(position);
        G.targetName = (friendEntity.getDisplay_name());
        // The own-side avatar is the car thumbnail stored for this entry's aid, falling back to
        // the logged-in user's avatar when no car is cached.
        MyCar.ContentEntity contentEntity = myCarManager.queryCar(friendEntity.getAid());
        MessageExtra messageExtra = new MessageExtra();
        if (contentEntity != null) {
            messageExtra.setAvatar(contentEntity.getCar_thumb());
        } else {
            messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
        }
        messageExtra.setTarget_avatar(friendEntity.getAvatar());
        messageExtra.setMid(Integer.parseInt(friendEntity.getMid()));
        messageExtra.setTarget_mid(friendEntity.getFriend_mid());
        messageExtra.setAid(Integer.parseInt(friendEntity.getAid()));
        messageExtra.setTarget_aid(friendEntity.getFriend_aid());
        messageExtra.setName(friendEntity.getAid_display_name());
        messageExtra.setTarget_name(friendEntity.getTrue_name());
        Logger.e(TAG, "messageExtra----" + messageExtra.toString());
        // These logs read back the stored extra for the previous target before and after the add,
        // and then for the new target once last is updated.
        if (last != 0)
            Logger.e(TAG, "messageExtra--last-11111-" + messageExtraManager.queryMessageExtra("" + last).toString());
        messageExtraManager.addMessageExtra(messageExtra);
        if (last != 0)
            Logger.e(TAG, "messageExtra--last-22222-" + messageExtraManager.queryMessageExtra("" + last).toString());
        last = messageExtra.getTarget_mid();
        if (last != 0)
            Logger.e(TAG, "messageExtra--last-33333-" + messageExtraManager.queryMessageExtra("" + last).toString());
        // Both sides are registered in RongIM's user-info cache, keyed by their mids as strings,
        // before the chat opens.
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + messageExtra.getMid(), messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + messageExtra.getTarget_mid(), messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));
        Logger.e(TAG, "messageExtra==" + messageExtra.toString());
        // The conversation id is the friend's mid, and its title is the friend's true name.
        RongIM.getInstance().startPrivateChat(context, "" + messageExtra.getTarget_mid(), messageExtra.getTarget_name());
    }

    /**
     * Filtering comes before the selector, so later position-based calls see only the matching
     * friends.
     */
    public void Click2Chat(String name) {
        findFriendByName(name);
        friendView.showSelector();
    }


    /**
     * Exact String.equals match on true name. Entries that EmptyUtil reports as empty get their
     * true name set to an empty string on the shared object before the comparison, and null
     * entries are skipped.
     */
    private void findFriendByName(String name) {//好友的个人名
        synchronized (mFriendMonitor) {
            friendEntityList.clear();
            for (FriendEntity friendEntity : arrayList) {
                if (friendEntity != null) {
                    if (EmptyUtil.isStringEmpty(friendEntity.getTrue_name())) {
                        friendEntity.setTrue_name("");
                    }
                    if (friendEntity.getTrue_name().equals(name)) {
                        friendEntityList.add(friendEntity);
                    }
                }
            }
        }
    }

    /**
     * 查询好友的位置信息（隐私设置）
     *
     * @param name
     */
    public void questLocation(String name) {
        findFriendByName(name);
        // Needs at least one friend with this name; with none, get(0) throws
        // IndexOutOfBoundsException. Only the first match decides which request is sent.
        FriendEntity friendEntity = friendEntityList.get(0);
        UrlString urlString;
        // A flag of 1 means sharing is on: the second URL is used then, and the first for any
        // other value.
        if (friendEntity.getIfsharelocation() != 1)
            urlString = new UrlString("http://service.example/api.php//Chat/request_share_location?");
        else
            urlString = new UrlString("http://service.example/api.php//Chat/del_share_location?");
        urlString.putExtra("id", friendEntity.getId());
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BaseData response) {
                // Local state changes only when err is 0 and the flag was 1: each matched entry
                // gets flag 0, is written to the store, and the list reloads. A successful request
                // for a non-sharing friend leaves local data as it was.
                if (response.getErr() == 0) {
                    if (friendEntity.getIfsharelocation() == 1) {
                        for (FriendEntity friendEntity : friendEntityList) {
                            friendEntity.setIfsharelocation(0);
                            friendManager.updateFriendSeeLocation(friendEntity);
                        }
                        updateFriendList();
                    }
                }
            }
        });
    }

    /**
     * 刷新本地数据库好友chatid
     *
     * @param friendEntity
     * @param token
     */
    private void refreshChatId(FriendEntity friendEntity, String token) {
        // The store is updated first, then the server call is made; its result comes back in
        // refreshCallback.
        friendManager.updateFriend(friendEntity, token);
        friendModel.refreshChatId(friendEntity.getAid(), friendEntity.getFriend_aid(), token, this);
    }

    /**
     * Shows the local copy at once when it exists, and always asks the network, whose reply then
     * replaces it in OnSuccessListener.
     */
    public void getFriendList() {
        arrayList.clear();
        arrayList.addAll(friendManager.queryFriend());
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            Logger.e(TAG, "arrayList=local==" + arrayList.size());
            for (FriendEntity friendEntity : arrayList) {
                Logger.e(TAG, "friendEntity=local==" + friendEntity.toString());
            }
            friendView.doUpdate(arrayList);
            friendModel.getFriend(this);
        } else {
            friendModel.getFriend(this);
        }
    }

    /**
     * Unlike getFriendList, this asks the network only when the local store is empty.
     */
    public void updateFriendList() {
        arrayList.clear();
        arrayList.addAll(friendManager.queryFriend());
        if (EmptyUtil.isCollectionNotEmpty(arrayList)) {
            Logger.e(TAG, "arrayList=local==" + arrayList.size());
            friendView.doUpdate(arrayList);
        } else {
            Logger.e(TAG, "arrayList=network==" + arrayList.size());
            friendModel.getFriend(this);
        }
    }


    @Override
    public void OnSuccessListener(Friend response) {
        Logger.e(TAG, "arrayList=OnSuccessListener==" + arrayList.size());
        // The list is cleared before the reply is checked, so a null or empty response leaves the
        // view with an empty list while the store keeps its old rows.
        arrayList.clear();
        if (null != response && EmptyUtil.isCollectionNotEmpty(response.getContent())) {
            arrayList.addAll(response.getContent());
            Logger.e(TAG, "arrayList=network==" + arrayList.size());
            for (FriendEntity friendEntity : arrayList) {
                Logger.e(TAG, "friendEntity=network==" + friendEntity.toString());
            }
            if (friendManager != null) friendManager.addFriend(response);
        }
        friendView.doUpdate(arrayList);
    }

    @Override
    public void OnDelCallback(int id, int err, String msg) {
        // With err 0, the row with this id is removed locally and the list reloads from the store;
        // otherwise the server message is shown as a toast.
        if (err == 0) {
            friendManager.deleteFriend("" + id);
            updateFriendList();
            Toast.makeText(App.getInstance(), "删除成功！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void refreshCallback(int err, String msg) {
        // Only err 1 is reported; any other value produces nothing.
        if (err == 1) {
            friendView.showToast(msg);
        }
    }

    @Override
    public void OnErrListener(String message) {
        friendView.showToast(message);
    }

    public List<FriendEntity> getArrayList() {
        return arrayList;
    }

    /**
     * Replaces the static list, so it changes what every instance sees.
     */
    public void setArrayList(List<FriendEntity> arrayList) {
        FriendPresenter.arrayList = arrayList;
    }

    public FriendAdapter getFriendAdapter() {
        return friendAdapter;
    }
}
