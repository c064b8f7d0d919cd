/*
 * Talks to the chat friend endpoints to fetch the friend list, delete one friend, and create a
 * chat id for a friend pair. Each method builds a UrlString, sends an asynchronous GET through the
 * shared OkHttpClientManager, and hands the result to one OnGetFriendListener. Network failures
 * are reported as the net_err string resource. Server err codes are not judged here but are passed
 * to the listener together with the msg text.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.listener.OnGetFriendListener;
import com.jaldano.zxcnet.model.FriendModel;
import com.jaldano.zxcnet.utils.UrlString;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendModelImpl implements FriendModel {

    /**
     * The callback is typed Friend, so the reply arrives already converted and is forwarded
     * without checking any err field.
     */
    @Override
    public void getFriend(final OnGetFriendListener onGetFriendListener) {
        final UrlString url = new UrlString("http://app.carnet.example/api.php//Chat/friends?");
        OkHttpClientManager.getInstance().getAsyn(url.toUrl(),
                new OkHttpClientManager.ResultCallback<Friend>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        onGetFriendListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(Friend friend) {
                        onGetFriendListener.OnSuccessListener(friend);
                    }
                });
    }

    @Override
    public void getlocalFriend(OnGetFriendListener onGetFriendListener) {

    }

    /**
     * id is echoed back in OnDelCallback so the caller can match the reply to the entry it asked
     * to remove; aid, f_aid and f_mid go to the server as aid, friend_aid and friend_mid.
     */
    @Override
    public void delFriend(final int id, int aid, int f_aid, int f_mid, final OnGetFriendListener onGetFriendListener) {
        UrlString url = new UrlString("http://app.carnet.example/api.php/Chat/friend_delete?");
        url.putExtra("id", id);
        url.putExtra("aid", aid);
        url.putExtra("friend_aid", f_aid);
        url.putExtra("friend_mid", f_mid);
        OkHttpClientManager.getInstance().getAsyn(url.toUrl(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        onGetFriendListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // err and msg are passed raw; deciding what a non-zero err means is
                            // left to the listener.
                            onGetFriendListener.OnDelCallback(id,jsonObject.optInt("err"),jsonObject.optString("msg"));
                        } catch (JSONException e) {
                            // An unparseable reply is reported the same way as a network failure.
                            onGetFriendListener.OnErrListener(App.appContext.getString(R.string.net_err));
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Sends chat_id for the pair aid and friend_aid; refreshCallback receives the raw err and msg
     * from the reply.
     */
    @Override
    public void refreshChatId(String aid, int friend_aid, String chat_id, final OnGetFriendListener onGetFriendListener) {
        UrlString url = new UrlString("http://app.carnet.example/api.php//Chat/friend_chat_create?");
        url.putExtra("aid", aid);
        url.putExtra("friend_aid", friend_aid);
        url.putExtra("chat_id", chat_id);
        OkHttpClientManager.getInstance().getAsyn(url.toUrl(),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        onGetFriendListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            onGetFriendListener.refreshCallback(jsonObject.optInt("err"),jsonObject.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
