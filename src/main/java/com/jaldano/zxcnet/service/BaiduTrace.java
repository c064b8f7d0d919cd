/*
 * Tracks the device's position through the trace SDK and adapts how often positions are gathered
 * to motion and connectivity. The constructor registers a connectivity receiver and an
 * accelerometer listener, then creates the client, trace and listeners and adds the entity.
 * addEntity starts tracing and a polling thread that asks for the real-time location. Fixes arrive
 * in onReceiveLocation, which compares each one with the previous fix and switches to the long
 * interval after repeated still fixes. Strong acceleration switches back to the short interval
 * unless the network is down.
 */
package com.jaldano.zxcnet.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.Log.Logger;

import java.util.HashMap;
import java.util.Map;

public class BaiduTrace implements SensorEventListener {
    public static final String TAG = "BaiduTrace";

    /**
     * These fields are static, so constructing another BaiduTrace replaces the client, trace and
     * listeners used by every instance.
     */
    protected static Trace trace = null;
    /**
     * Set in the constructor from the current user's getMid(). It identifies the tracked entity in
     * every client call.
     */
    public static String entityName = null;
    // 轨迹服务ID
    public static long serviceId = 0L;
    /**
     * 轨迹客户端
     */
    protected static LBSTraceClient client = null;
    /**
     * Entity监听器
     */
    protected static OnEntityListener entityListener = null;
    /**
     * Track监听器
     */
    protected static OnTrackListener trackListener = null;
    /**
     * 打开轨迹服务监听器
     */
    protected static OnStartTraceListener startTraceListener = null;
    /**
     * 关闭轨迹服务监听器
     */
    protected static OnStopTraceListener stopTraceListener = null;

    private BaiduCallBack baiduCallBack;


    public User user;

    private int traceType = 2;

    private SensorManager sensorManager = null;

    private Vibrator vibrator = null;

    /**
     * shotTime and longTime are the two gather intervals in seconds. The current mode is found by
     * comparing time against them.
     */
    private int shotTime = 5;


    private int longTime = 30;

    protected RefreshThread refreshThread = null;

    private boolean start = false;

    /**
     * Counts consecutive still fixes while in short mode. It is reset on movement or when it
     * reaches 5.
     */
    private int count = 0;

    /**
     * The current gather interval in seconds. It starts equal to shotTime, so tracking begins in
     * short mode. RefreshThread also reads it to set its polling rate.
     */
    private int time = 5;


    /**
     * The previous fix, which is null until the first one arrives.
     */
    public TraceLocation lastLocation = null;
    /**
     * True while neither mobile nor Wi-Fi is connected. While it is set, acceleration cannot
     * return tracking to the short interval.
     */
    private boolean netErr = false;

    private Context context;
    /**
     * Bound to the main looper so that toasts raised from SDK callbacks are shown on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaiduTrace(Context context) {
        this.context = context;
        Log.d(TAG, "onCreate() onCreate");

        // 设置轨迹服务Entity标识
        entityName = UserInfo.getInstance().getUser().getMid();

        // The SDK is initialised before initALL creates the client.
        SDKInitializer.initialize(context.getApplicationContext());

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // 传感器服务
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectionReceiver, intentFilter);

        // Accelerometer readings go to onSensorChanged until onDestroy unregisters this instance.
        sensorManager.registerListener(this, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);


        initALL();
    }

    private void initALL() {
        client = new LBSTraceClient(context);
        client.setLocationMode(LocationMode.High_Accuracy);

        trace = new Trace(context, serviceId, entityName, traceType);

        // The listeners are built before they are handed to the client below. Built later, null
        // would be passed instead.
        initOnEntityListener();
        initOnTrackListener();
        initListener();

        /*
        * 设置请求协议方式
        * */
        setRequestType();

        client.setOnTrackListener(trackListener);
        // If adding the entity fails, the entity listener's failure callback starts tracing and
        // polling.
        client.addEntity(serviceId, entityName, "", entityListener);
        // Because time starts at 5, equal to shotTime, this first call only logs and leaves the
        // client's interval unchanged.
        setInterval();
    }

    /**
     * Switches to the short gather interval and does nothing if it is already active. The pack
     * interval stays at 30 s in both modes.
     */
    public void setInterval() {
        if (time == shotTime) {
            Logger.e("MainActivity", "已经是短周期了");
        } else {
            time = shotTime;
            // 定位周期(单位:秒)
            int gatherInterval = time;
            // 打包回传周期(单位:秒)
            int packInterval = 30;
            client.setInterval(gatherInterval, packInterval);
            if (baiduCallBack != null)
                baiduCallBack.onShowLog("有加速度，服务运行中--" + "设置短周期" + time + "s");
        }
    }

    /**
     * Starts tracing and the polling thread. It is also called from the entity failure callback.
     */
    public void addEntity() {
        client.startTrace(trace, startTraceListener);
        // 启动refresh线程，定时查询实时位置
        startRefreshThread(true);
    }

    /**
     * Mirrors setInterval for the 30 s interval. It is called after five still fixes and when the
     * network drops.
     */
    public void setIntervalLong() {
        if (time == longTime) {
            Logger.e("MainActivity", "已经是长周期了");
        } else {
            time = longTime;
            // 定位周期(单位:秒)
            int gatherInterval = time;
            // 打包回传周期(单位:秒)
            int packInterval = 30;
            client.setInterval(gatherInterval, packInterval);

            if (baiduCallBack != null)
                baiduCallBack.onShowLog("连续6次没到==" + "设置长周期--" + time + "s");
        }
    }



    /**
     * 设置请求协议
     * 0：http；1：https
     */
    private void setRequestType() {
        client.setProtocolType(1);
    }

    /**
     * 查询实时位置
     */
    private void queryRealtimeTrack() {
        // entityListener is passed, so its onReceiveLocation handles the resulting fix.
        client.queryRealtimeLoc(serviceId, entityListener);
    }

    private void initListener() {
        initOnStartTraceListener();
        initOnStopTraceListener();
    }

    /**
     * Polls the real-time location on a 5 s tick until its refresh flag is cleared.
     */
    protected class RefreshThread extends Thread {
        protected boolean refresh = true;

        private int TimeCount = 0;

        @Override
        public void run() {
            while (refresh) {
                TimeCount += 1;
                // With time 5, every tick queries, which is every 5 s. With time 30, time / 5 is
                // 6, so every sixth tick queries, which is every 30 s. If time drops back to 5,
                // the next tick queries at once.
                if (time == 5) {
                    queryRealtimeTrack();
                    TimeCount = 0;
                } else if (TimeCount >= time / 5) {
                    queryRealtimeTrack();
                    TimeCount = 0;
                }
                try {
                    // An interrupt only logs. The loop keeps going and ends only when refresh is
                    // false.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    System.out.println("线程休眠失败");
                }
            }
        }
    }


    /**
     * 开启刷新线程
     *
     * @param isStart true 开启, false 关闭
     */
    protected void startRefreshThread(boolean isStart) {
        // An existing thread is reused. The isAlive check keeps a running thread from being
        // started a second time, which Thread forbids.
        if (refreshThread == null) {
            refreshThread = new RefreshThread();
        }
        refreshThread.refresh = isStart;
        if (isStart) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            // With isStart false, the cleared flag ends the run loop after its current sleep.
            // Dropping the reference means the next true call builds a new thread.
            refreshThread = null;
        }

    }

    private void doStart() {
    }

    /**
     * 查询历史轨迹
     *
     * @param simpleReturn 是否返回精简结果
     * @param startTime    开始时间(Unix时间戳)
     * @param endTime      结束时间(Unix时间戳)
     * @param pageSize     每页分页数
     * @param pageIndex    分页索引
     */
    public void queryHistoryTrack(int simpleReturn, int startTime, int endTime, int pageSize, int pageIndex) {
        // Results come back through trackListener's onQueryHistoryTrackCallback, which forwards
        // them to baiduCallBack.
        client.queryHistoryTrack(serviceId, entityName, simpleReturn, startTime, endTime, pageSize, pageIndex, trackListener);
    }


    /**
     * 初始化Entity监听器
     */
    private void initOnEntityListener() {
        entityListener = new OnEntityListener() {

            @Override
            public void onRequestFailedCallback(final String message) {
                // The toast is posted to the main-looper handler so it shows whatever thread the
                // SDK calls back on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "entity请求失败回调接口消息 : " + message, Toast.LENGTH_SHORT).show();
                    }
                });
                Logger.e(TAG, "entity-fail-trace.getEntityName()==" + trace.getEntityName());
                Logger.e(TAG, "entity-fail-entityName==" + entityName);
                // On failure this starts the trace and the refresh thread, and then addEntity does
                // both again. The second startRefreshThread finds the thread alive, so only one
                // polling thread runs.
                client.startTrace(trace, startTraceListener);
                // 启动refresh线程，定时查询实时位置
                startRefreshThread(true);
                addEntity();
            }

            @Override
            public void onQueryEntityListCallback(String message) {
            }

            @Override
            public void onAddEntityCallback(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "添加entity回调接口消息 : " + message, Toast.LENGTH_SHORT).show();
                    }
                });
                Logger.e(TAG, "entity-success-" + trace.getEntityName());
            }

            @Override
            public void onReceiveLocation(TraceLocation location) {
                // A fix is not compared if there is no previous fix or either latitude is exactly
                // 0.0. It is still forwarded and stored below.
                if (lastLocation == null || lastLocation.getLatitude() == 0.0 || location.getLatitude() == 0.0) {
                    Logger.e(TAG, "err err err err err--");
                } else {
                    // Both coordinates must move less than 0.00006 degrees to count as still. For
                    // example, changes of 0.00003 and 0.00005 count as still, while 0.0001 on
                    // either axis counts as movement.
                    if (Math.abs(lastLocation.getLatitude() - location.getLatitude()) < 0.00006 &&
                            Math.abs(lastLocation.getLongitude() - location.getLongitude()) < 0.00006) {
                        // Still fixes are counted only in short mode. In long mode they are just
                        // logged.
                        if (time == shotTime) {
                            count++;
                            if (baiduCallBack != null)
                                baiduCallBack.onShowLog("没动" + count + "次--" + "坐标=[" + location.getLatitude() + "," + location.getLongitude() + "]");
                            Logger.e(TAG, "没动" + count + "次-222222-坐标=[");
                            // On the fifth consecutive still fix, the location is stored, the
                            // count is reset and tracking switches to long mode. The early return
                            // means baiduCallBack.onReceiveLocation is not called for this fix.
                            if (count == 5) {
                                lastLocation = location;
                                count = 0;
                                Logger.e(TAG, "连续6次没到==" + "设置长周期------");
                                setIntervalLong();
                                return;
                            }
                        } else {
                            Logger.e(TAG, "长周期没动--坐标=[" + location.getLatitude() + "," + location.getLongitude() + "]");
                            if (baiduCallBack != null)
                                baiduCallBack.onShowLog("长周期没动--坐标=[" + location.getLatitude() + "," + location.getLongitude() + "]");
                        }
                    } else {
                        // Movement in short mode resets the still count. In long mode it is only
                        // logged, because leaving long mode is done by onSensorChanged.
                        if (time == shotTime) {
                            count = 0;
                            Logger.e(TAG, "---发现移动=--发现移动=---" + "time==" + time + "s");
                            if (baiduCallBack != null) {
                                baiduCallBack.onShowLog("---发现移动=--发现移动=");
                                baiduCallBack.onShowLog("坐标==[" + location.getLatitude() + "," + location.getLongitude() + "]");
                            }
                        } else {
                            Logger.e(TAG, "长周期发现移动--");
                            if (baiduCallBack != null)
                                baiduCallBack.onShowLog("长周期发现移动--" + "坐标=[" + location.getLatitude() + "," + location.getLongitude() + "]");
                        }
                    }
                }

                // Each fix that gets this far is forwarded and becomes the new comparison point,
                // including fixes with zero latitude.
                if (baiduCallBack != null)
                    baiduCallBack.onReceiveLocation(location);
                // 此处的location就是定位结果
                lastLocation = location;
            }
        };
    }

    /**
     * 初始化Track监听器
     */
    private void initOnTrackListener() {
        trackListener = new OnTrackListener() {

            @Override
            public void onRequestFailedCallback(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "track请求失败回调接口消息 : " + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onQueryHistoryTrackCallback(String message) {
                super.onQueryHistoryTrackCallback(message);

                Logger.e(TAG, "onQueryHistoryTrackCallback==" + message);
                if (baiduCallBack != null)
                    baiduCallBack.onTrackQueryHistoryTrackCallback(message);

            }

            @Override
            public Map<String, String> onTrackAttrCallback() {
                // A new map with the same two entries is returned on every call.
                Map<String, String> map = new HashMap<String, String>();

                map.put("column1", "testColumnValue1");
                map.put("column2", "testColumnValue2");


                Logger.e(TAG, "onTrackAttrCallback");
                return map;
            }
        };
    }

    /**
     * 初始化开启轨迹服务监听器
     */
    private void initOnStartTraceListener() {
        // 实例化开启轨迹服务回调接口
        startTraceListener = new OnStartTraceListener() {
            // 开启轨迹服务回调接口（code : 消息编码，message : 消息内容）
            @Override
            public void onTraceCallback(int code, String message) {
                // The start-trace callbacks only log and do not reach baiduCallBack.
                Logger.e(TAG, "开启轨迹服务回调接口消息 [消息编码 : " + code + "，消息内容 : " + message + "]");
            }

            // 轨迹服务推送接口（type : 消息类型，message : 消息内容）
            @Override
            public void onTracePushCallback(byte type, String message) {
                Logger.e(TAG, "轨迹服务推送接口消息 [消息类型 : " + type + "，消息内容 : " + message + "]");
            }
        };

    }

    /**
     * 初始化停止轨迹服务监听器
     */
    private void initOnStopTraceListener() {
        // 实例化停止轨迹服务回调接口
        stopTraceListener = new OnStopTraceListener() {
            // 轨迹服务停止成功
            @Override
            public void onStopTraceSuccess() {
                // The stop-trace callbacks only log.
                Logger.e(TAG, "停止轨迹服务成功");
            }

            // 轨迹服务停止失败（errorCode : 错误编码，message : 消息内容）
            @Override
            public void onStopTraceFailed(int errorCode, String message) {
                Logger.e(TAG, "停止轨迹服务接口消息 [错误编码 : " + errorCode + "，消息内容 : " + message + "]");
            }
        };
    }

    /**
     * Unregisters the sensor listener, vibrates for 5000 ms, unregisters the connectivity receiver
     * and destroys the client. Since the client is static, destroying it affects every instance
     * that shares it.
     */
    public void onDestroy() {
        // 停止传感器服务
        sensorManager.unregisterListener(this);
        vibrator.vibrate(5000);
        Log.d(TAG, "onDestroy() executed");
        if(connectionReceiver != null)
            context.unregisterReceiver(connectionReceiver);
        if (client != null)
            client.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Every call site checks for null, so running without a callback is allowed. Events before
     * this setter is called are not reported.
     */
    public void setBaiduCallBack(BaiduCallBack baiduCallBack) {
        this.baiduCallBack = baiduCallBack;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {


        int sensorType = event.sensor.getType();

        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Any axis beyond 10.20 counts. For example, (0.3, 10.5, 1.2) triggers because of the
            // y value, while (0.3, 9.8, 1.2) does not.
            if ((Math.abs(values[0]) > 10.20) || (Math.abs(values[1]) > 10.20)
                    || (Math.abs(values[2]) > 10.20)) {
                Log.d(TAG, "加速--==");
                // The switch happens only in long mode and while the network is up.
                if (time != shotTime && !netErr) {
                    Log.d(TAG, "加速度，服务运行中");
                    if (baiduCallBack != null)
                        baiduCallBack.onShowLog("---加速度=");
                    // setInterval()负责切换到短周期
                    setInterval();
                }

            }
        }


    }

    /**
     * 网络状态变化就变个频率
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The device counts as offline only when both networks are absent or disconnected. For
            // example, Wi-Fi connected with no mobile info counts as online.
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                netErr = true;
                if (baiduCallBack != null)
                    baiduCallBack.onShowLog("网络出错了，请检查网络");
                // The client and trace are checked so nothing is touched before they exist. The
                // switch to long happens only from short mode.
                if (client != null && trace != null)
                    if (time == shotTime) {
                        setIntervalLong();
                        if (baiduCallBack != null)
                            baiduCallBack.onShowLog("网络出错了，请检查网络" + ",设置长周期" + longTime + "s");
                    }

            } else {
                // Reconnecting clears netErr but leaves the interval as it is. The next strong
                // acceleration returns tracking to short mode.
                netErr = false;
                if (baiduCallBack != null)
                    baiduCallBack.onShowLog("网络连接可用------");
                if (client != null && trace != null) {
                }
            }
        }
    };

    /**
     * This class calls only three of these methods: onShowLog, onReceiveLocation and
     * onTrackQueryHistoryTrackCallback.
     */
    public interface BaiduCallBack {
        public void onAddEntityCallback(String message);

        public void onTraceCallback(int code, String message);

        public void onTracePushCallback(byte type, String message);

        public void onStopTraceSuccess();

        public void onStopTraceFailed(int errorCode, String message);

        public void onEntityRequestFailedCallback(String message);

        public void onQueryEntityListCallback(String message);

        public void onTrackQueryHistoryTrackCallback(String message);

        public void onTrackRequestFailedCallback(String message);

        public void onReceiveLocation(TraceLocation location);

        public void onShowLog(String message);

        public Map<String, String> onTrackAttrCallback();

    }


}
