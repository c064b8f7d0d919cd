/*
 * Reacts to connection state changes of the RongIM client: most states are only logged, but being
 * kicked offline by a login on another device signs the user out. The sign-out runs on the main
 * thread, wipes stored credentials and the in-memory user, then either sends the user to the login
 * screen or, when the app is in the background, posts a notification that leads there. In every
 * case a broadcast is sent afterwards so other parts of the app can react.
 */
package com.jaldano.zxcnet.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {

            case CONNECTED://连接成功。
                Logger.e("MyConnectionStatusListener", "连接成功");
                break;
            case DISCONNECTED://断开连接。
                Logger.e("MyConnectionStatusListener", "断开连接");
                break;
            case CONNECTING://连接中。
                Logger.e("MyConnectionStatusListener", "连接中");
                break;
            case NETWORK_UNAVAILABLE://网络不可用。
                Logger.e("MyConnectionStatusListener", "网络不可用");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                Logger.e("MyConnectionStatusListener", "用户账户在其他设备登录，本机会被踢掉线");
                // Posted to the main looper because the sign-out shows a Toast and starts
                // activities, which need a looper thread regardless of which thread delivered this
                // event.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        clearUserInfo();
                    }
                });
                break;
        }
    }

    private void clearUserInfo() {
        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        SharedPreferences.Editor et = sp.edit();
        // Stored name, mid and password become empty strings and isLogin false, so code reading
        // the isLogin flag treats the user as signed out.
        et.putString("name", "");
        et.putString("mid", "");
        et.putString("password", "");
        et.putBoolean("isLogin", false);
        UserInfo.getInstance().setUser(null);
        et.commit();
        // In the foreground, the login screen is shown only if MainActivity is alive; otherwise
        // nothing visible happens and only the broadcast below goes out.
        if (!App.isApplicationBroughtToBackground(App.getInstance())) {
            if (MainActivity.instance != null) {
                Toast.makeText(App.getInstance(), "用户账户在其他设备登录", Toast.LENGTH_LONG).show();
                MainActivity.instance.finish();
                Intent intent = new Intent(App.getInstance(), LoginActivity.class);
                // NEW_TASK is required since the activity is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);
            }
        } else {
            showNotification();
        }

        Intent intent = new Intent(ACTION.Data_Main);
        intent.putExtra("ActionCode", 10);
        App.getInstance().sendBroadcast(intent);

    }

    private void showNotification() {
        // A fixed id, so a repeated sign-out replaces the previous notification instead of
        // stacking.
        int notifyId = 3;
        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(App.getInstance());
        mBuilder.setTicker(App.getInstance().getString(R.string.app_name));
        mBuilder.setSmallIcon(R.drawable.notification_small_icon);
        mBuilder.setContentTitle("下线提醒");
        mBuilder.setContentText("用户账户在其他设备登录");
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);

        Intent resultIntent = new Intent(App.getInstance(), LoginActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("action", 8);
        // Below API 16 no notification is posted at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            nm.notify(notifyId, mBuilder.build());
        }
    }
}
