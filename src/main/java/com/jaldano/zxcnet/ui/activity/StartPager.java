/*
 * Splash screen that records the screen size, restores the saved pay type and decides where to go
 * next. If preferences say the user is logged in and a network is present, it logs in again with
 * the stored mobile and password. The OnLoginListener callbacks then route to the conversation
 * list, the main screen or the login screen. Otherwise, a MyHandler message posted with a
 * two-second delay opens the login screen. Meanwhile, a background thread starts the app services
 * and, when the RongIM client exists, registers its connection, unread-count, conversation,
 * send-message and location listeners.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.stat.StatActionListener;
import com.tencent.stat.StatService;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.listener.MyConnectionStatusListener;
import com.jaldano.zxcnet.listener.MyConversationBehaviorListener;
import com.jaldano.zxcnet.listener.MyReceiveUnreadCountChangedListener;
import com.jaldano.zxcnet.listener.MySendMessageListener;
import com.jaldano.zxcnet.listener.OnLoginListener;
import com.jaldano.zxcnet.model.impl.LoginModelImpl;
import com.jaldano.zxcnet.service.MediaPlayerService;
import com.jaldano.zxcnet.service.ZxcService;
import com.jaldano.zxcnet.speech.MessageSpeakManager;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.NetWorkCheck;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;

public class StartPager extends BaseLoginActivity implements OnLoginListener {
    private LoginModelImpl loginModelImple;
    private static final String TAG = "StartPager";
    private static final int MSG_SHUT_DOWN = 1;
    /**
     * Two seconds in milliseconds: the splash wait before the login screen when no automatic login
     * is tried.
     */
    private static final long DELAY_TIME = 2 * 1000;
    private Context context;

    private MyHandler mHandler;

    private IWXAPI iwxapi;

    /**
     * Static, and reassigned from SharedPreferencesManager on each init.
     */
    private static SharedPreferences preferences;

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            startActivity(new Intent(StartPager.this, LoginActivity.class));
            finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        init();
    }

    private void init() {
        WindowManager wm = this.getWindowManager();
        // Stores the display size in G for other screens to read.
        G.w = wm.getDefaultDisplay().getWidth();
        G.h = wm.getDefaultDisplay().getHeight();
        Logger.e(TAG, "startpage----");
        preferences = SharedPreferencesManager.getInstance().getSharedPreferences();

        setContentView(R.layout.activity_start_pager);

        Logger.e(TAG, "NetWorkCheck.getNetWorkType(this)==" + NetWorkCheck.getNetWorkType(this));
        Logger.e(TAG, "startpage---preferences.getBoolean(\"isLogin\", false)-" + preferences.getBoolean("isLogin", false));

        // A pay type of 0 is used when none was saved.
        G.payType.setType(preferences.getInt("payType", 0));
        // A NetWorkCheck result of -1 is treated as no network. Automatic login needs both the
        // saved flag and a network.
        if (preferences.getBoolean("isLogin", false) && NetWorkCheck.getNetWorkType(context) != -1) {
            String mobile = preferences.getString("mobile", "");
            String password = preferences.getString("password", "");
            loginModelImple = new LoginModelImpl();
            loginModelImple.doLogin(mobile, password, this);
            Logger.e(TAG, "startpage---111111111-");
        } else {
            Logger.e(TAG, "startpage---222222222222222-");
            // The handler exists only on this branch, which is why onDestroy checks it for null.
            mHandler = new MyHandler(this);
            mHandler.sendEmptyMessageDelayed(MSG_SHUT_DOWN, DELAY_TIME);
        }
        if (RongIM.getInstance() != null) {
        }
        // Starting the services and registering the listeners run off the main thread, so the
        // splash layout is not held up by them.
        new Thread(new Runnable() {
            public void run() {
                initService();
                //腾讯统计
                StatService.addActionListener(new StatActionListener() {
                    @Override
                    public void onBecameForeground() {

                    }

                    @Override
                    public void onBecameBackground() {

                    }
                });
                // 设置连接状态变化的监听器.
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                    RongIM.getInstance().getRongIMClient();
                    RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
                    RongIM.setLocationProvider(App.getInstance());
                    RongIM.getInstance();
                    RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
                    RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
                    // Replaces the location provider set just before with one that forwards each
                    // request to App's onStartLocation.
                    RongIM.setLocationProvider(new RongIM.LocationProvider() {

                        @Override
                        public void onStartLocation(Context context, LocationCallback callback) {
                            App.getInstance().onStartLocation(context, callback);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void OnSuccessListener(User user) {
        // On a successful login, the RongIM conversation list opens if RongIM is available;
        // otherwise the main activity opens.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startConversationList(StartPager.this);
            Logger.e(TAG, "not---null");
        } else {
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
        }
        finish();
    }


    /**
     * A failed automatic login falls back to the login screen.
     */
    @Override
    public void OnErrListener(String msg) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRunnable != null) {
            mRunnable = null;
        }
        // Removing the pending message stops the delayed login launch from firing after this
        // screen is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHUT_DOWN);
        }
        mHandler = null;
    }

    /**
     * Returns the package's versionName, or an empty string when the lookup throws.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            Logger.e(TAG, "version==" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Starts both background services, then creates the speech manager singleton. This runs before
     * the listener registration on the same thread.
     */
    private void initService() {
        Intent bootService = new Intent(this, ZxcService.class);
        this.startService(bootService);
        Intent playService = new Intent(this, MediaPlayerService.class);
        startService(playService);
        MessageSpeakManager.getInstance();
    }

    /**
     * Handles the delayed MSG_SHUT_DOWN message by opening the login screen and finishing the
     * referenced activity.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is read back through the weak reference taken in the constructor.
            Activity activity = mActivityReference.get();
            switch (msg.what) {
                case MSG_SHUT_DOWN:
                    activity.startActivity(new Intent(StartPager.this, LoginActivity.class));
                    activity.finish();
                    break;

            }
        }
    }


}
