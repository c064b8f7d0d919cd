/*
 * Logs a user in by mobile and password, then sets up the rest of the session. On success the user
 * is saved to shared preferences, UserInfo and G.drive_aid, an ACTION.Data_Main broadcast is sent,
 * push registration and the push service start, the broadcast geohash list is fetched, and the
 * chat client connects with the user's chat token. doLogin handles the request and reply, while
 * loginSuccess fixes the order of the follow-up steps. The stored mobile and password are what
 * AddCarModelImpl reads when it logs in again.
 */
package com.jaldano.zxcnet.model.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.GeohashList;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.GeoHashManager;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.listener.OnLoginListener;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.RongCloud;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModelImpl implements LoginModel{
    private String TAG = "LoginModelImpl";
    @Override
    public void doLogin(String phone, String password, final OnLoginListener loginListener) {
        final String url = "https://app.carnet.example/api.php//Members/login?mobile=" + encodeParam(phone)
                + "&password=" + encodeParam(password);
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Transport failure gives the net_err string resource, while a server
                        // refusal gives the server's msg.
                        loginListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply with err 0 and a content object counts as success;
                            // getJSONObject throws when content is missing, which lands in the
                            // catch and reports an empty message.
                            if (jsonObject.optInt("err") == 0) {
                                Gson mGson = new Gson();
                                User user = mGson.fromJson(jsonObject.getJSONObject("content").
                                        toString(), User.class);
                                loginSuccess(user,loginListener);
                            } else {
                                loginListener.OnErrListener(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loginListener.OnErrListener("");
                        }

                    }
                });
    }

    // Query values are URL-encoded so special characters cannot alter the request
    private static String encodeParam(String value) {
        // A null value becomes the text null before encoding. UTF-8 must be supported by every
        // Java platform, so the fallback returning unencoded text only satisfies the checked
        // exception.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public void getFriends(OnLoginListener loginListener) {
    }

    @Override
    public void getGroups(OnLoginListener loginListener) {
    }


    /**
     * savePass runs first so that the stored credentials, UserInfo and G.drive_aid are in place
     * before the listener continues, as when AddCarModelImpl goes on to send its add request. The
     * listener hears of success before the chat connection is attempted, so login does not wait on
     * that connection. onLoginListener may be null.
     */
    public void loginSuccess(User user, OnLoginListener onLoginListener) {
        savePass(user);
        RongCloud.token = user.getChat_token();
        getGeoHash();
        if (onLoginListener != null){
            onLoginListener.OnSuccessListener(user);
        }
        connect(RongCloud.token, user, onLoginListener);
    }

    /**
     * Fetches the broadcast geohash list into the GeoHashManager singleton; errors are ignored and
     * login does not wait for it.
     */
    private void getGeoHash() {
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Broadcast/get_broadcast_locations?");
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<GeohashList>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(GeohashList geohashList) {
                GeoHashManager geoHashManager = GeoHashManager.getInstance();

                geoHashManager.addGeoHash(geohashList);
            }
        });
    }

    /**
     * Results are only logged; on success the chat user id is kept in RongCloud.userId.
     */
    private void connect(String token, User user, final OnLoginListener loginListener) {
        // Only connect from the main application process
        if (App.getInstance().getApplicationInfo().packageName.equals(App.getCurProcessName(App.getInstance().getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Logger.e(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userId) {
                    Logger.e(TAG, "--onSuccess" + userId);
                    RongCloud.userId = userId;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.e(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    private void savePass(User user) {

        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        SharedPreferences.Editor et = sp.edit();
        et.putString("mobile", user.getMobile());
        et.putInt("aid", user.getAid());
        et.putString("mid", user.getMid());
        et.putString("password", user.getPassword());
        et.putString("token", user.getChat_token());
        et.putBoolean("isLogin", true);
        // commit writes synchronously, so the preferences are saved before UserInfo is updated and
        // the broadcast goes out.
        et.commit();
        UserInfo.getInstance().setUser(user);
        // The other models send G.drive_aid as their aid request parameter.
        G.drive_aid = user.getAid();
        Intent intent = new Intent(ACTION.Data_Main);
        intent.putExtra("ActionCode", 1);
        // The aid extra carries the mid parsed as an int, not user.getAid(); a mid that is not a
        // number throws NumberFormatException here, before push registration.
        intent.putExtra("aid", Integer.parseInt(user.getMid()));
        App.getInstance().sendBroadcast(intent);
        // The push account name is mid followed by the user's mid, so mid 1024 registers as
        // mid1024.
        initXg("mid" + user.getMid());
    }
    private void initXg(String mid) {
         Logger.e(TAG, "s==" + mid);
        Context context = App.getInstance().getApplicationContext();
        XGPushManager.registerPush(context, mid, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Logger.e(TAG, "o==" + o.toString());
            }

            @Override
            public void onFail(Object o, int i, String s) {
                Logger.e(TAG, "o==" + o.toString() + "          i=" + i + "      s=" + s);
            }

        });
        // The push service is started right after registration is requested, without waiting for
        // its callback.
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
    }
}
