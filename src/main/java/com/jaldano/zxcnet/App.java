/*
 * Sets up process-wide services when the application starts and offers small static helpers that
 * ask ActivityManager about processes and tasks. onCreate first stores the singleton and context,
 * caches the network type, and turns on stats and log collection. Only in the main process or the
 * "io.rong.push" process does it start the IM SDK, register the receive listener, the map SDK and
 * the message template, and add group and member info providers backed by local managers. The
 * content-provider manager and speech utility start in every process. Only the main process
 * registers the push notification callback.
 */
package com.jaldano.zxcnet;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyTextMessageItemProvider;
import com.jaldano.zxcnet.data.ContentProvider.ContentProviderManager;
import com.jaldano.zxcnet.data.GroupManager;
import com.jaldano.zxcnet.data.GroupMessageManager;
import com.jaldano.zxcnet.listener.MyReceiveMessageListener;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.LogCollector;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.NetWorkCheck;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;

import java.util.List;

public class App extends MultiDexApplication implements RongIM.LocationProvider {

    /**
     * Static context that code without a Context can read; null until onCreate runs or
     * setAppContext is called.
     */
    public static Context appContext;

    /**
     * Kept static so other code can reach the listener registered with RongIM; stays null in
     * processes that skip the IM branch.
     */
    public static MyReceiveMessageListener mMyReceiveMessageListener;

    /**
     * 网络状态
     */
    public static int mNetWorkState;

    private String TAG = App.class.getSimpleName();

    /**
     * Singleton assigned in onCreate; getInstance and IsNetWorkOk return or use null before that.
     */
    private static App instance = null;

    /**
     * Held only through its getter and setter; onStartLocation does not store the callback here.
     */
    private LocationCallback mLastLocationCallback;


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else so later calls in onCreate, and any static access they trigger,
        // already see a non-null instance and context.
        instance = this;
        appContext = this;
        initData();

        // Stats and log collection both follow the same debug flag, so one switch in G controls
        // both.
        StatConfig.setDebugEnable(G.isDebugModel);
        StatService.trackCustomEvent(this,"onCreate","");

        StatService.registerActivityLifecycleCallbacks(this);

        LogCollector.setDebugMode(G.isDebugModel);
        LogCollector.init(getApplicationContext());

        // getCurProcessName returns null if no running process matches this pid; both equals
        // checks then fail and IM setup is skipped in that process.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {


            /**
             * 注意：
             *
             * IMKit SDK调用第一步 初始化
             * context上下文
             *
             */

            RongIM.init(this);
            mMyReceiveMessageListener = new MyReceiveMessageListener();
            RongIM.setOnReceiveMessageListener(mMyReceiveMessageListener);//设置消息接收监听器

            SDKInitializer.initialize(getApplicationContext());

            RongIM.getInstance();

            RongIM.registerMessageTemplate(new MyTextMessageItemProvider());

            //设置群组信息的提供者；
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String groupId) {
                    Logger.e(TAG,"getGroupInfo----"+groupId);
                    // Answers only from the local group store; if the group is not stored, null
                    // goes back to RongIM.
                    Group group = GroupManager.getInstance().queryGroupsById(groupId);
                    if (group != null) {
                        Logger.e(TAG,"getGroupInfo----group--"+group.toString());
                    }
                    return group;
                }
            }, false);

            //设置群组成员的信息的提供者；
            RongIM.getInstance();
            RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
                @Override
                public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                    Logger.e(TAG,"getGroupUserInfo----"+groupId);
                    Logger.e(TAG,"getGroupUserInfo----"+userId);
                    MessageExtra messageExtra = GroupMessageManager.getInstance().queryMessageExtra(groupId, userId);
                    GroupUserInfo groupUserInfo;
                    // If no MessageExtra is stored for this group and user, the member still gets
                    // a GroupUserInfo, with a fixed fallback name.
                    if (messageExtra != null) {
                        groupUserInfo = new GroupUserInfo(groupId, userId, messageExtra.getName());
                    }else {
                        groupUserInfo = new GroupUserInfo(groupId, userId, "佚名");
                    }
                    return groupUserInfo;
                }
            }, false);

        }

        // Outside the IM branch, so it runs in every process of the app, including ones where
        // RongIM was never initialised.
        ContentProviderManager.getInstance().init(this);

        // 设置你申请的应用appid
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");


        // Kept to the main process so the notification callback is registered only once, even
        // though onCreate runs in each process.
        if (isMainProcess()) {
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    Log.i("test", "处理信鸽通知：" + xGNotifaction);
                    // 获取标签、内容、自定义内容
                    xGNotifaction.getTitle();
                    xGNotifaction.getContent();
                    xGNotifaction.getCustomContent();
                    // 弹出通知
                    xGNotifaction.doNotify();
                }
            });
        }
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 获取当前运行的进程名
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Walks the running app processes and returns the name of the one whose pid matches this
        // process; returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    /**
     * 设置活动网络
     */
    public void initData() {
        // Sampled once at startup and not refreshed here; IsNetWorkOk queries the type again on
        // each call.
        mNetWorkState = NetWorkCheck.getNetWorkType(this);
    }

    public static boolean IsNetWorkOk() {
        // A network type of -1 counts as no network; App.getInstance() must already be set, so
        // call only after onCreate.
        return NetWorkCheck.getNetWorkType(App.getInstance()) != -1;
    }


    public LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(LocationCallback lastLocationCallback) {
        mLastLocationCallback = lastLocationCallback;
    }

    @Override
    public void onStartLocation(Context context, LocationCallback callback) {
        // Only logs; the callback is neither invoked nor stored.
        Logger.e(TAG, "onStartLocation");
    }


    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the topmost task. Returns true when its top activity belongs to another
        // package, and false when the list is empty or the top activity is ours.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when an entry has both this process's pid and the package name as its
            // process name, so a secondary ":xyz" process returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 模拟程序终止
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        App.appContext = appContext;
    }
}
