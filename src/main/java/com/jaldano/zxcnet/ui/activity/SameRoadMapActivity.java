/*
 * Shows a travelled route on the map in one of four modes chosen by the "from" intent extra. In
 * the local track mode (2), getData broadcasts a query, and the points come back through a content
 * provider that LocationObserver watches. Each of the other modes requests JSON over HTTP and
 * draws either one red polyline or a set of segmented polylines with transparent pieces marking
 * the breaks. Markers, polyline options and point buffers live in fields shared by the draw
 * methods, so the order of clearing and adding decides what stays on the map. Tapping the title
 * adds one more companion segment, and the right button opens a private chat with the other user.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jaldano.trackutils.GsonService;
import com.jaldano.trackutils.HistoryTrackData;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.TrackHistoryPoint;
import com.jaldano.zxcnet.data.ContentProvider.ContentProviderManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将同路轨迹展示出来
 */
public class SameRoadMapActivity extends BaseActivity {

    /**
     * Static references are overwritten by each new instance in onCreate, and every drawing method
     * draws through mBaiduMap.
     */
    public static MapView bmapView = null;
    public static BaiduMap mBaiduMap = null;
    private MapStatusUpdate msUpdate = null;
    /**
     * Both descriptors are built again from drawables on every draw that has at least two points.
     */
    private static BitmapDescriptor bmStart;
    private static BitmapDescriptor bmEnd;

    /**
     * drawHistoryTrack stages these options, addMarker adds them to the map, and resetMarker sets
     * them back to null so that a later addMarker draws nothing.
     */
    private static MarkerOptions startMarker = null;
    private static MarkerOptions endMarker = null;
    private static PolylineOptions polyline = null;
    private MyCarManager myCarManager;

    private static int isProcessed = 0;
    private TextView tvDatetime = null;

    /**
     * Mode codes compared with the "from" extra; their numeric order matters because the chat
     * button is shown only for codes below FROM_LOCUS, that is 0 and 1.
     */
    private int FROM_DOWNWIND = 0;
    private int FROM_SAMEROAD = 1;
    private int FROM_LOCUS = 2;
    private int FROM_SHARE_LOCUS = 3;

    private int from = FROM_DOWNWIND;

    /**
     * Ids of the other party, used in the query URLs and as the chat target.
     */
    private int aid = 0;
    private int mid = 0;
    private String random_code = "";
    private String name;
    private String avatar;
    /**
     * Time window in minutes after midnight, [0] from the btime extra and [1] from etime; for
     * example, 510 means 08:30.
     */
    private int[] time = {0, 24 * 60};

    private MessageExtraManager messageExtraManager;
    /**
     * Passed through unchanged as query parameters in the same-road request.
     */
    private String time1;
    private String time2;
    private String time3;
    private String time4;
    private ContentResolver contentResolver;
    private LocationObserver locationObserver;
    private ImageButton rightBtn;
    private int locusId;
    /**
     * Opened and closed again within each LocationObserver.onChange call.
     */
    private Cursor cursor;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sameroad_map);

        bmapView = (MapView) findViewById(R.id.sameroad_map);
        mBaiduMap = bmapView.getMap();
        // Each extra keeps the default given here when the launching intent does not carry it.
        from = getIntent().getIntExtra("from", FROM_DOWNWIND);
        aid = getIntent().getIntExtra("aid", aid);
        mid = getIntent().getIntExtra("mid", mid);
        random_code = getIntent().getStringExtra("random_code");
        name = getIntent().getStringExtra("name");
        time[0] = getIntent().getIntExtra("btime", 0);
        time[1] = getIntent().getIntExtra("etime", 24 * 60);
        avatar = getIntent().getStringExtra("avatar");
        time1 = getIntent().getStringExtra("time1");
        time2 = getIntent().getStringExtra("time2");
        time3 = getIntent().getStringExtra("time3");
        time4 = getIntent().getStringExtra("time4");
        locusId = getIntent().getIntExtra("id", 0);
        rightBtn = ((ImageButton) findViewById(R.id.right));
        // The chat button appears only for the downwind and same-road modes; the track modes hide
        // it.
        rightBtn.setVisibility(from < FROM_LOCUS ? View.VISIBLE : View.GONE);

        myCarManager = MyCarManager.getInstance();
        messageExtraManager = MessageExtraManager.getInstance();

        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat2friend();
            }
        });

        // Both track modes use the same title text.
        if (from == FROM_DOWNWIND) {
            initTitle("顺风路径");
        } else if (from == FROM_SAMEROAD) {
            initTitle("同路路径");
        } else if (from == FROM_LOCUS) {
            initTitle("查看轨迹");
        } else if(from == FROM_SHARE_LOCUS){
            initTitle("查看轨迹");
        }
        // Each tap on the title adds the next stored companion segment; nothing happens until
        // showHistoryTrackByTime(String) has stored mJSONArray.
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawOther();
            }
        });
        contentResolver = ContentProviderManager.getInstance().getContentResolver();
        // The Handler is created on the UI thread here, so onChange runs there and can draw. The
        // observer is registered in onResume and removed in onPause, so it only sees changes while
        // the screen is in the foreground.
        locationObserver = new LocationObserver(new Handler());

        // Clears the map before the first request.
        mBaiduMap.clear();

        getData();
    }

    /**
     * Builds a MessageExtra that pairs the current user with the target. The own avatar is the
     * thumbnail of the car with id G.drive_aid when one is stored, and the user's avatar
     * otherwise. It saves the extra, refreshes both users in the chat library's cache so names and
     * avatars show, then opens the chat keyed by the target mid.
     */
    public void chat2friend() {

        G.targetName = name;
        MyCar.ContentEntity contentEntity = myCarManager.queryCar(G.drive_aid + "");
        MessageExtra messageExtra = new MessageExtra();
        if (contentEntity != null) {
            messageExtra.setAvatar(contentEntity.getCar_thumb());
        } else {
            messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
        }
        messageExtra.setTarget_avatar(avatar);
        // parseInt throws NumberFormatException if the stored mid is not a decimal integer, and
        // the chat is then not opened.
        messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        messageExtra.setTarget_mid(mid);
        messageExtra.setAid(G.drive_aid);
        messageExtra.setTarget_aid(aid);
        messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
        messageExtra.setTarget_name(name);

        messageExtraManager.addMessageExtra(messageExtra);
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo((messageExtra.getMid()) + "", messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo((messageExtra.getTarget_mid()) + "", messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));
        Logger.e(TAG, "messageExtra==" + messageExtra.toString());
        RongIM.getInstance().startPrivateChat(context, (messageExtra.getTarget_mid()) + "", messageExtra.getTarget_name());
    }

    /**
     * 获取历史轨迹
     */
    private void getData() {
        // The wait indicator is hidden by the HTTP callbacks in the remote modes, and by
        // LocationObserver when points arrive in the local mode.
        showWait(true);
        // Local mode sends a broadcast with the time window, asking for up to 5000 points on page
        // 1. The result is not returned here; it arrives through the location content provider.
        if (from == FROM_LOCUS) {
            Intent intent = new Intent(ACTION.Data_Main);
            int actionCode = 9;
            int simpleReturn = 0;
            int startTime = time[0];
            int endTime = time[1];
            int pageSize = 5000;
            int pageIndex = 1;
            intent.putExtra("ActionCode", actionCode);
            intent.putExtra("simpleReturn", simpleReturn);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("pageSize", pageSize);
            intent.putExtra("pageIndex", pageIndex);
            intent.putExtra("isProcessed", 1);
            sendBroadcast(intent);

            Logger.e(TAG, "startTime==" + startTime);
            Logger.e(TAG, "endTime==" + endTime);
        } else {
            getHistoryTrack();
        }
    }

    /**
     * Chooses the endpoint by mode: downwind uses a realtime file name, shared track uses the
     * segment id, and any other mode that reaches here builds the same-road history query with
     * time parameters.
     */
    private void getHistoryTrack() {
        UrlString urlString;
        if (from == FROM_DOWNWIND) {
            urlString = new UrlString("http://api.example/api.php//Map/sameway_realtime_track?");
            // The file name joins both car ids; for example, drive_aid 12 and aid 34 give
            // "12to34".
            urlString.putExtra("filename", G.drive_aid + "to" + aid);
        } else if (from == FROM_SHARE_LOCUS) {
            urlString = new UrlString("http://api.example/api.php//Map/track_segment_share_get_result?");
            urlString.putExtra("segmentid", locusId);
        } else {
            urlString = new UrlString("http://api.example/api.php//Map/sameway_history_tracks?");
            urlString.putExtra("tomid", mid + "");
            urlString.putExtra("time1", time1 + "");
            urlString.putExtra("time2", time2 + "");
            urlString.putExtra("time3", time3 + "");
            urlString.putExtra("time4", time4 + "");
            urlString.putExtra("random_code", random_code + "");
            // b_hour and b_minute come from time[1] (the etime extra) and e_hour and e_minute from
            // time[0]; for example, time[1] = 1050 gives b_hour 17 and b_minute 30.
            urlString.putExtra("b_hour", time[1] / 60 + "");
            urlString.putExtra("b_minute", time[1] % 60 + "");
            urlString.putExtra("e_hour", time[0] / 60 + "");
            urlString.putExtra("e_minute", time[0] % 60 + "");
        }
        // On error only the wait indicator is hidden and the map keeps what it showed.
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(String response) {
                // Downwind and shared-track replies hold one flat point list and are drawn as one
                // red line; same-road replies hold segment arrays and go to the segmented parser.
                showWait(false);
                //普通请求
                if (from == FROM_DOWNWIND || from == FROM_SHARE_LOCUS)
                    showHistoryTrack(response);
                else
                    showHistoryTrackByTime(response);
            }
        });
    }

    /**
     * The static bmapView still refers to the destroyed view afterwards, until a new instance sets
     * it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bmapView != null) {
            bmapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (bmapView != null) {
            bmapView.onResume();
        }
        // With notifyForDescendants set to true, changes to URIs below this one also trigger
        // onChange.
        contentResolver.registerContentObserver(Uri.parse("content://com.jaldano.zxcnet/location"), true, locationObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        if (bmapView != null) {
            bmapView.onPause();
        }
        // Matches the registration in onResume so the observer does not fire while paused.
        contentResolver.unregisterContentObserver(locationObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Companion segments from the last same-road reply, kept for the title-tap handler.
     */
    JSONArray mJSONArray = null;

    /**
     * Parses content.points, an array of companion segments, and content.master_points, the user's
     * own segments, each a list of objects whose location is [lng, lat]. It draws the own route in
     * red at width 10 and then all companion segments in yellow at width 5 on top. Any JSON error
     * is caught below and only logged.
     */
    private void showHistoryTrackByTime(String historyTrack) {

        Logger.e("TGA", "historyTrack==" + historyTrack);
        try {
            latLngList.clear();
            masterLatLngList.clear();
            colors.clear();
            JSONObject jsonObject = new JSONObject(historyTrack);
            // If content is absent, this chained call throws and the catch logs it; if points is
            // merely missing, nothing is drawn.
            if (jsonObject.optJSONObject("content").optJSONArray("points") == null) {
                Logger.e(TAG, "drawHistoryTrack----------当前查询无轨迹点");

            } else {

                JSONArray jsonArrayAll = jsonObject.getJSONObject("content").getJSONArray("points");
                // getJSONArray throws when master_points is missing, so a reply with points but no
                // master_points draws nothing.
                JSONArray jsonArrayMasterAll = jsonObject.getJSONObject("content").getJSONArray("master_points");
                Logger.e(TAG, "jsonArrayAll--" + jsonArrayAll.length());
                Logger.e(TAG, "jsonArrayMasterAll--" + jsonArrayMasterAll.length());
                Logger.e(TAG, "jsonArrayAll==" + jsonArrayAll);
                Logger.e(TAG, "jsonArrayMasterAll==" + jsonArrayMasterAll);

                // An empty points array falls back to the flat format, parsed with Gson and drawn
                // as one red line.
                if (jsonArrayAll == null || jsonArrayAll.length() < 1) {
                    HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
                    if (historyTrackData != null && 0 == historyTrackData.getStatus()) {
                        if (historyTrackData.getListPoints() != null) {
                            latLngList.addAll(historyTrackData.getListPoints());
                        }
                        drawHistoryTrack(latLngList, historyTrackData.distance);
                    }
                } else {
                    // Worked example: own segments of 3 and 2 points give 5 points and colors RED,
                    // RED, TRANSPARENT, RED. That is one color per piece between neighbouring
                    // points, so the list holds one fewer than the points, and the transparent
                    // piece hides the jump between segments.
                    for (int i = 0; i < jsonArrayMasterAll.length(); i++) {
                        JSONArray jsonArray = jsonArrayMasterAll.getJSONArray(i);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Entries whose location does not hold exactly two numbers are skipped
                            // and add no color.
                            if (jsonArray.getJSONObject(j).getJSONArray("location").length() == 2) {
                                LatLng latLng = new LatLng(jsonArray.optJSONObject(j).optJSONArray("location").getDouble(1), jsonArray.optJSONObject(j).optJSONArray("location").getDouble(0));
                                masterLatLngList.add(latLng);
                                // 第一个点不带颜色，每段的起点透明以断开各段
                                if (j != 0 || i != 0) {
                                    if (j == 0) {
                                        mastercolors.add(Color.TRANSPARENT);
                                    } else {
                                        mastercolors.add(Color.RED);
                                    }

                                }
                            }
                        }
                    }
                    Logger.e(TAG, "mastercolors--" + mastercolors.size());
                    Logger.e(TAG, "marstlatLngList--" + latLngList.size());

                    // Master points are drawn first so the thinner companion lines added next lie
                    // above them.
                    drawHistoryTrackByTime(masterLatLngList, mastercolors, 10);
                    // Stored for later title taps. By then drawOther has already put every
                    // companion point into latLngList, so each tap adds to that list and draws it
                    // again.
                    mJSONArray = jsonArrayAll;
                    drawOther(jsonArrayAll);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "e==" + e);
        }
    }

    /**
     * Index of the next segment a title tap will add; it grows by one per tap and stops once it
     * reaches the array length.
     */
    int index = 0;

    /**
     * Adds one segment of mJSONArray to latLngList and colors, then draws the whole list so far at
     * width 5.
     */
    private void drawOther() {
        if (mJSONArray != null && index < mJSONArray.length()) {


            JSONArray jsonArray = mJSONArray.optJSONArray(index);
            for (int j = 0; j < jsonArray.length(); j++) {
                if (jsonArray.optJSONObject(j).optJSONArray("location").length() == 2) {
                    LatLng latLng = new LatLng(jsonArray.optJSONObject(j).optJSONArray("location").optDouble(1), jsonArray.optJSONObject(j).optJSONArray("location").optDouble(0));
                    latLngList.add(latLng);
                    if (j != 0 || index != 0) {
                        if (j == 0) {
                            colors.add(Color.TRANSPARENT);
                        } else {
                            // Segments alternate in color by index: even ones green, odd ones
                            // yellow. Their first piece is still transparent so they stay apart
                            // from the previous segment.
                            if (index % 2 == 0)
                                colors.add(Color.GREEN);
                            else
                                colors.add(Color.YELLOW);
                        }

                    }
                }
            }
            Logger.e(TAG, "colors--" + colors.size());
            Logger.e(TAG, "latLngList--" + latLngList.size());

            drawHistoryTrackByTime(latLngList, colors, 5);
            index++;
        }
    }

    /**
     * Shared buffers: latLngList collects companion or local-track points and masterLatLngList the
     * own route. Each is cleared only where the parsers do it.
     */
    List<LatLng> latLngList = new ArrayList<>();
    List<LatLng> masterLatLngList = new ArrayList<>();

    /**
     * Draws every companion segment in yellow, with a transparent piece at each segment start
     * except the very first point, as in the master loop.
     */
    private void drawOther(JSONArray jsonArrayAll) {
        for (int h = 0; h < jsonArrayAll.length(); h++) {
            JSONArray jsonArray = jsonArrayAll.optJSONArray(h);
            for (int j = 0; j < jsonArray.length(); j++) {
                if (jsonArray.optJSONObject(j).optJSONArray("location").length() == 2) {
                    LatLng latLng = new LatLng(jsonArray.optJSONObject(j).optJSONArray("location").optDouble(1), jsonArray.optJSONObject(j).optJSONArray("location").optDouble(0));
                    latLngList.add(latLng);
                    if (j != 0 || h != 0) {
                        if (j == 0) {
                            colors.add(Color.TRANSPARENT);
                        } else {
                            colors.add(Color.YELLOW);
                        }

                    }
                }
            }
        }
        Logger.e(TAG, "colors--" + colors.size());
        Logger.e(TAG, "latLngList--" + latLngList.size());

        drawHistoryTrackByTime(latLngList, colors, 5);
    }

    /**
     * Adds overlays without clearing the map, so repeated calls stack new lines and markers over
     * the old ones. colors must follow the one-fewer-than-points rule seen in the parsers.
     */
    private void drawHistoryTrackByTime(List<LatLng> latLngList, List<Integer> colors, int width) {
        if (EmptyUtil.isCollectionEmpty(latLngList)) {
            Logger.e(TAG, "drawHistoryTrackByTime----------当前查询无轨迹点");
        } else if (latLngList.size() > 1) {
            // The view is fitted only to the first and last points, so parts of a route that go
            // beyond them can fall off screen.
            LatLng llC = latLngList.get(0);
            LatLng llD = latLngList.get(latLngList.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(llC).include(llD).build();

            MapStatusUpdate msUpdate_ = MapStatusUpdateFactory
                    .newLatLngBounds(bounds);
            if (msUpdate_ != null) {
                mBaiduMap.setMapStatus(msUpdate_);
            }

            // The icon_start marker is placed on the last point and icon_end on the first.
            bmStart = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_start);
            startMarker = new MarkerOptions()
                    .position(latLngList.get(latLngList.size() - 1)).icon(bmStart)
                    .zIndex(9).draggable(true);
            if (startMarker != null) {
                mBaiduMap.addOverlay(startMarker);
            }

            bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
            endMarker = new MarkerOptions()
                    .position(latLngList.get(0)).icon(bmEnd)
                    .zIndex(9).draggable(true);
            if (endMarker != null) {
                mBaiduMap.addOverlay(endMarker);
            }

            // colorsValues gives each piece between neighbouring points its own color, which is
            // how transparent entries break the line.
            OverlayOptions ooPolyline = new PolylineOptions().width(width)
                    .colorsValues(colors).points(latLngList);
            mBaiduMap.addOverlay(ooPolyline);

        } else {
            // A single point draws nothing and only drops the staged options.
            resetMarker();
        }
    }

    //普通
    public void showHistoryTrack(String historyTrack) {

        Logger.e("TGA", "historyTrack==" + historyTrack);
        // A status of 0 from the parsed reply is the only case that draws; any other status or a
        // failed parse leaves the map unchanged.
        HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
        List<LatLng> latLngList = new ArrayList<LatLng>();


        if (historyTrackData != null && 0 == historyTrackData.getStatus()) {
            if (EmptyUtil.isCollectionNotEmpty(historyTrackData.getListPoints())) {
                latLngList.addAll(historyTrackData.getListPoints());

            } else {
                Logger.e(TAG, "EmptyUtil.isCollectionNotEmpty(historyTrackData.getListPoints())");
            }
            // Called even with an empty list; drawHistoryTrack then clears the map and resets the
            // staged options.
            drawHistoryTrack(latLngList, historyTrackData.distance);
        }
    }

    /**
     * Unlike drawHistoryTrackByTime, this starts from an empty map. It stages the view, both
     * markers and a red polyline of width 10 in the static fields, then hands them to addMarker.
     */
    private void drawHistoryTrack(List<LatLng> latLngList, double distance) {
        mBaiduMap.clear();
        if (latLngList == null || latLngList.size() == 0) {
            Logger.e(TAG, "drawHistoryTrack----------当前查询无轨迹点");
            resetMarker();
        } else if (latLngList.size() > 1) {
            LatLng llC = latLngList.get(0);
            LatLng llD = latLngList.get(latLngList.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(llC).include(llD).build();
            msUpdate = MapStatusUpdateFactory
                    .newLatLngBounds(bounds);

            bmStart = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_start);
            bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);

            startMarker = new MarkerOptions()
                    .position(latLngList.get(latLngList.size() - 1)).icon(bmStart)
                    .zIndex(9).draggable(true);

            endMarker = new MarkerOptions()
                    .position(latLngList.get(0)).icon(bmEnd)
                    .zIndex(9).draggable(true);

            // A single color is used here, so no per-piece color list is needed.
            polyline = new PolylineOptions().width(10)
                    .color(Color.RED).points(latLngList);

            // Must come after all four options are set, since addMarker reads them from the
            // fields.
            addMarker();

        } else {
            resetMarker();
        }
    }

    /**
     * 添加起终点标记和轨迹线
     */
    public void addMarker() {
        // Adds whatever options are currently staged and skips any that are null. An exception
        // from the map is shown as a short toast instead of ending the activity.
        if (mBaiduMap == null) {
            return;
        }

        try {
            if (msUpdate != null) {
                mBaiduMap.setMapStatus(msUpdate);
            }

            if (startMarker != null) {
                mBaiduMap.addOverlay(startMarker);
            }

            if (endMarker != null) {
                mBaiduMap.addOverlay(endMarker);
            }

            if (polyline != null) {
                mBaiduMap.addOverlay(polyline);
            }

        } catch (Exception e) {
            toastShort("出错了--" + e);
        }
    }


    /**
     * Leaves the map untouched; it only makes later addMarker calls draw nothing.
     */
    private void resetMarker() {
        startMarker = null;
        msUpdate = null;
        endMarker = null;
        polyline = null;
    }

    /**
     * colors runs in parallel with latLngList, and mastercolors with masterLatLngList, each one
     * entry shorter than its point list.
     */
    List<Integer> colors = new ArrayList<>();
    List<Integer> mastercolors = new ArrayList<>();

    /**
     * Draws a track delivered by the content provider. It clears the map and buffers, walks the
     * points, adds a transparent piece wherever a time gap appears, and draws only once the last
     * index is reached.
     */
    private void showHistoryTrackByTime(TrackHistoryPoint historyTrack) {
        Logger.e("TGA", "historyTrack==" + historyTrack.toString());
        mBaiduMap.clear();
        try {
            latLngList.clear();
            colors.clear();
            List<TrackHistoryPoint.PointsEntity> pointsEntityList = historyTrack.getPoints();
            // Fewer than three points give only the short-recording toast.
            if (pointsEntityList.size() > 2) {
                for (int i = 0; i < historyTrack.getPoints().size(); i++) {
                    // Points with latitude exactly 0.0 get no position. If such a point is last,
                    // drawing still happens with what was collected, with one extra red color
                    // entry and no matching point.
                    if (pointsEntityList.get(i).getLocation().get(1).doubleValue() == 0.0) {

                        if (i == pointsEntityList.size() - 1) {
                            Logger.e(TAG, "i==" + i);
                            //画终点
                            colors.add(Color.RED);
                            Logger.e(TAG, "colors---" + colors.size());
                            Logger.e(TAG, "latLngList---" + latLngList.size());
                            drawHistoryTrackByTime(latLngList, colors, 10);
                        }
                    } else {
                        if (i == pointsEntityList.size() - 1) {
                            Logger.e(TAG, "i==" + i);
                            //画终点
                            LatLng latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                            latLngList.add(latLng);
                            colors.add(Color.RED);
                            Logger.e(TAG, "colors---" + colors.size());
                            Logger.e(TAG, "latLngList---" + latLngList.size());
                            drawHistoryTrackByTime(latLngList, colors, 10);
                        } else {
                            if (i != 0) {
                                // Gap rule: the piece is transparent when the previous point's
                                // loc_time exceeds this one's by more than 700. For example, 10000
                                // then 9200 (800) breaks the line, while 10000 then 9500 stays
                                // red. The previous entry is used even if it was skipped for zero
                                // latitude.
                                if (pointsEntityList.get(i - 1).getLoc_time() - pointsEntityList.get(i).getLoc_time() > 700) {
                                    LatLng latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                                    Logger.e(TAG, "i=YELLOW=" + i);
                                    latLngList.add(latLng);
                                    colors.add(Color.TRANSPARENT);
                                } else {
                                    LatLng latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                                    latLngList.add(latLng);
                                    colors.add(Color.RED);
                                }
                            } else {
                                // The first point starts the line and so gets no color entry.
                                LatLng latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                                latLngList.add(latLng);
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(this, "未能获取数据，录制时间太短或稍后再试", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            Logger.e(TAG, "e==" + e);
        }


    }


    /**
     * Runs when the location content changes and redraws from any row of type TrackHistoryPoint.
     */
    private class LocationObserver extends ContentObserver {

        public LocationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Queries every row and column of the location table with no filter.
            cursor = contentResolver.query(Uri.parse("content://com.jaldano.zxcnet/location"), null, null, null, null);
            Log.e(TAG, "change---------------" + cursor.getCount());
            while (cursor.moveToNext()) {
                Log.e(TAG, "change---------------" + cursor.getString(cursor.getColumnIndex("TraceLocation")));
                Log.e(TAG, "change---------------" + cursor.getString(cursor.getColumnIndex("TrackQueryProcessed")));
                Log.e(TAG, "change---------------" + cursor.getString(cursor.getColumnIndex("TrackHistoryPoint")));
                // Only rows typed TrackHistoryPoint are drawn, and their JSON column is parsed
                // with Gson into TrackHistoryPoint.
                if (cursor.getString(cursor.getColumnIndex("Type")).equals("TrackHistoryPoint")) {
                    String json = cursor.getString(cursor.getColumnIndex("TrackHistoryPoint"));
                    Gson gson = new Gson();
                    TrackHistoryPoint trackHistoryPoint = gson.fromJson(json, TrackHistoryPoint.class);
                    // Each draw starts by clearing the map, so with several matching rows only the
                    // last one stays visible.
                    showHistoryTrackByTime(trackHistoryPoint);
                    showWait(false);
                }
            }
            cursor.close();
        }
    }
}
