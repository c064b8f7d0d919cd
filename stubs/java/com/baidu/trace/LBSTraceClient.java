// Stand-in for the Baidu Trace SDK's LBSTraceClient: the device is the host's GPS, the cloud is the backend
// stand-in's trace store at the zxcnet.server property.
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LBSTraceClient {
    private static final String TAG = "LBSTraceClient";

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // uploads and queries run in order on one worker, so a query sees every fix stored before it
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private int gatherInterval = 5;
    private String entityName;
    private LocationListener locationListener;

    public LBSTraceClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Ignored here; the real client uses the mode to choose its location sources.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setProtocolType(int type) {
    }

    public void setOnTrackListener(OnTrackListener listener) {
    }

    /**
     * Only the gather interval is used, as the GPS update period. The pack interval, which the
     * real client uses to batch uploads, is ignored, and each fix is sent on its own.
     */
    public boolean setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        if (locationListener != null) {
            requestUpdates();
        }
        return true;
    }

    /**
     * Always reports success without registering anything; the real client creates the entity in
     * its cloud service.
     */
    public void addEntity(long serviceId, String entityName, String columnKey, final OnEntityListener listener) {
        // as the SDK does, this callback comes on a thread of its own, not the main thread
        background(() -> listener.onAddEntityCallback("{\"status\":0,\"message\":\"成功\"}"));
    }

    public void startTrace(Trace trace, OnStartTraceListener listener) {
        entityName = trace.getEntityName();
        if (locationListener == null) {
            locationListener = this::store;
        }
        requestUpdates();
        listener.onTraceCallback(0, "服务开启成功");
    }

    public void stopTrace(Trace trace, OnStopTraceListener listener) {
        removeUpdates();
        listener.onStopTraceSuccess();
    }

    public void onDestroy() {
        removeUpdates();
    }

    public void queryRealtimeLoc(long serviceId, final OnEntityListener listener) {
        mainHandler.post(() -> {
            Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix != null) {
                TraceLocation location = new TraceLocation();
                location.setLatitude(fix.getLatitude());
                location.setLongitude(fix.getLongitude());
                location.setTime(String.valueOf(fix.getTime() / 1000));
                listener.onReceiveLocation(location);
            }
        });
    }

    public void queryHistoryTrack(long serviceId, String entityName, int simpleReturn, int startTime, int endTime,
                                  int pageSize, int pageIndex, OnTrackListener listener) {
        queryHistory(entityName, startTime, endTime, listener);
    }

    /**
     * isProcessed, simpleReturn and the paging arguments are ignored, so processed and raw queries
     * give the same answer; the real client corrects the track and returns it page by page.
     */
    public void queryProcessedHistoryTrack(long serviceId, String entityName, int simpleReturn, int isProcessed,
                                           int startTime, int endTime, int pageSize, int pageIndex,
                                           OnTrackListener listener) {
        queryHistory(entityName, startTime, endTime, listener);
    }

    private void queryHistory(String entityName, int startTime, int endTime, final OnTrackListener listener) {
        final String url = System.getProperty("zxcnet.server") + "trace/history?entity=" + Uri.encode(entityName)
                + "&start=" + startTime + "&end=" + endTime;
        worker.execute(() -> {
            String failure;
            try {
                JSONObject answer = new JSONObject(get(url));
                if (answer.getInt("err") == 0) {
                    final String history = answer.getJSONObject("content").toString();
                    mainHandler.post(() -> listener.onQueryHistoryTrackCallback(history));
                    return;
                }
                failure = answer.optString("msg");
            } catch (IOException | JSONException e) {
                failure = e.toString();
            }
            final String message = failure;
            // as the SDK does, failures come on a thread of their own
            background(() -> listener.onRequestFailedCallback(message));
        });
    }

    private void requestUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherInterval * 1000L, 0,
                locationListener, Looper.getMainLooper());
    }

    private void removeUpdates() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    private void store(Location fix) {
        final String url = System.getProperty("zxcnet.server") + "trace/add?entity=" + Uri.encode(entityName) + "&lat=" + fix.getLatitude()
                + "&lng=" + fix.getLongitude() + "&time=" + fix.getTime() / 1000;
        worker.execute(() -> {
            try {
                get(url);
            } catch (IOException e) {
                Log.w(TAG, "fix not stored: " + e);
            }
        });
    }

    private static void background(Runnable task) {
        Thread t = new Thread(task, TAG);
        t.setDaemon(true);
        t.start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
