/*
 * Background service driven by ACTION.Data_Main broadcasts, whose ActionCode extra starts or stops
 * a BaiduTrace session, asks for a location or starts a history query. BaiduTrace results are
 * posted to the main thread, may be stored as a row per type through the content resolver at
 * TraceHistory.uri, and go on to MainActivity's static handlers, except history results for code
 * 9. lastLocation, locationAsked and historyCode are shared by the receiver and these callbacks on
 * the main thread. History and real-time queries do nothing until code 1 has created the session.
 */
package com.jaldano.zxcnet.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.baidu.trace.TraceLocation;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.LocationManager;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.recevier.PowerReceiver;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.Log.Logger;

import java.util.Map;

/**
 * 后台服务：持有 BaiduTrace，响应 ACTION.Data_Main，把定位和轨迹结果交给界面
 */
public class ZxcService extends Service implements BaiduTrace.BaiduCallBack {
    private static final String TAG = "ZxcService";

    /**
     * Public static so other classes can read state set up here; the wake lock is created in
     * onCreate but is not acquired in this class.
     */
    public static PowerManager.WakeLock wakeLock = null;
    public static boolean powerSaveModel = true;
    public static boolean mIsScreenOn = true;

    private BaiduTrace baiduTrace;
    private TraceLocation lastLocation;
    /**
     * Action code of the latest history request; only one value is kept, so when requests overlap
     * the callback sees the newest code.
     */
    private int historyCode;
    /**
     * Set by codes 4 and 12 and cleared once a TRACKLOCATION row is written, so a location update
     * nobody asked for writes no row.
     */
    private boolean locationAsked;
    private LocationManager locationManager;
    private PowerReceiver powerReceiver = new PowerReceiver();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        powerSaveModel = SharedPreferencesManager.getInstance().getSharedPreferences().getBoolean("powerSaveModel", true);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mIsScreenOn = powerManager.isScreenOn();
        locationManager = new LocationManager(this);

        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        powerFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(powerReceiver, powerFilter);
        registerReceiver(dataReceiver, new IntentFilter(ACTION.Data_Main));
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which matches no case; it is ignored like any other
            // unlisted code.
            int actionCode = intent.getIntExtra("ActionCode", 0);
            Logger.e(TAG, "ActionCode==" + actionCode);
            switch (actionCode) {
                case 1://登录：开始轨迹服务
                    startTrace();
                    break;
                case 3://历史轨迹
                case 5://纠偏后的历史轨迹
                case 9://出行轨迹
                    queryHistory(actionCode, intent);
                    break;
                case 4://要一个定位
                case 12://附近
                    locationAsked = true;
                    // A cached fix answers at once even if old; with neither a fix nor a session,
                    // locationAsked stays true, so the next valid fix writes the row.
                    if (lastLocation != null) {
                        showLocation(lastLocation);
                    } else if (baiduTrace != null) {
                        BaiduTrace.client.queryRealtimeLoc(BaiduTrace.serviceId, BaiduTrace.entityListener);
                    }
                    break;
                case 10://退出：停止轨迹服务
                    stopTrace();
                    break;
            }
        }
    };

    private void startTrace() {
        // The instance is reused across repeated logins, but addEntity runs on every code 1.
        if (baiduTrace == null) {
            baiduTrace = new BaiduTrace(this);
            baiduTrace.setBaiduCallBack(this);
        }
        baiduTrace.addEntity();
    }

    /**
     * 停止轨迹服务；下次登录按新会员的 mid 重建
     */
    private void stopTrace() {
        if (baiduTrace != null) {
            // The callback is detached so late results no longer reach this service, and the field
            // is cleared last so the next startTrace builds a fresh instance.
            BaiduTrace.client.stopTrace(BaiduTrace.trace, BaiduTrace.stopTraceListener);
            baiduTrace.startRefreshThread(false);
            baiduTrace.setBaiduCallBack(null);
            baiduTrace.onDestroy();
            baiduTrace = null;
        }
    }

    private void queryHistory(int actionCode, Intent intent) {
        if (baiduTrace == null) {
            // Without a session the request is dropped and historyCode keeps its old value.
            return;
        }
        historyCode = actionCode;
        int simpleReturn = intent.getIntExtra("simpleReturn", 0);
        int startTime = intent.getIntExtra("startTime", 0);
        int endTime = intent.getIntExtra("endTime", 0);
        // Defaults for missing extras are simpleReturn 0, both times 0, pageSize 5000 and
        // pageIndex 1, plus isProcessed 1 for the processed query.
        int pageSize = intent.getIntExtra("pageSize", 5000);
        int pageIndex = intent.getIntExtra("pageIndex", 1);
        // Code 3 uses BaiduTrace's own method; codes 5 and 9 call the processed-history query
        // directly on the static client with trackListener.
        if (actionCode == 3) {
            baiduTrace.queryHistoryTrack(simpleReturn, startTime, endTime, pageSize, pageIndex);
        } else {
            BaiduTrace.client.queryProcessedHistoryTrack(BaiduTrace.serviceId, BaiduTrace.entityName, simpleReturn,
                    intent.getIntExtra("isProcessed", 1), startTime, endTime, pageSize, pageIndex, BaiduTrace.trackListener);
        }
    }

    private void showLocation(TraceLocation location) {
        TraceHistory.traceLocation = location;
        if (locationAsked) {
            locationAsked = false;
            // The value is the latitude, a hyphen, then the longitude, so a fix at 30.5, 114.3 is
            // stored as "30.5-114.3".
            putRow(TraceHistory.TRACKLOCATION, location.getLatitude() + "-" + location.getLongitude());
        }
        MainActivity.onReceiveLocation(location);
    }

    private void putRow(String type, String value) {
        ContentValues values = new ContentValues();
        values.put(TraceHistory.TYPE, type);
        // The value goes in the column named by type itself, and TIME holds whole seconds, so 5250
        // ms gives "5". The provider keeps one row per type, so each call replaces the earlier
        // row.
        values.put(type, value);
        values.put(TraceHistory.TIME, String.valueOf(System.currentTimeMillis() / 1000));
        getContentResolver().insert(Uri.parse(TraceHistory.uri), values);
    }

    @Override
    public void onReceiveLocation(final TraceLocation location) {
        // A latitude of exactly 0.0 counts as no fix and is dropped before it can become
        // lastLocation.
        if (location.getLatitude() == 0.0) {
            return;//无效定位
        }
        // Posting moves the field update, the storage and the UI delivery onto the main thread,
        // where the receiver also reads lastLocation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                lastLocation = location;
                locationManager.addLocation(location);
                showLocation(location);
            }
        });
    }

    @Override
    public void onTrackQueryHistoryTrackCallback(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every history result is stored, including code 9; only the forward to
                // MainActivity is skipped for 9.
                putRow(TraceHistory.TRACKHISTORYPOINT, json);
                if (historyCode != 9) {
                    MainActivity.onTrackQueryHistoryTrackCallback(json);
                }
            }
        });
    }

    @Override
    public void onShowLog(String message) {
        Logger.e(TAG, message);
    }

    @Override
    public void onAddEntityCallback(String message) {
    }

    @Override
    public void onTraceCallback(int code, String message) {
    }

    @Override
    public void onTracePushCallback(byte type, String message) {
    }

    @Override
    public void onStopTraceSuccess() {
    }

    @Override
    public void onStopTraceFailed(int errorCode, String message) {
    }

    @Override
    public void onEntityRequestFailedCallback(String message) {
    }

    @Override
    public void onQueryEntityListCallback(String message) {
    }

    @Override
    public void onTrackRequestFailedCallback(String message) {
    }

    @Override
    public Map<String, String> onTrackAttrCallback() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dataReceiver);
        // Both receivers registered in onCreate are removed, the wake lock is released only if
        // held, and any session is stopped the same way as on code 10.
        unregisterReceiver(powerReceiver);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        stopTrace();
    }
}
