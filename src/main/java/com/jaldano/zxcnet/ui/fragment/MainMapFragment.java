/*
 * Main map screen: it shows the device's live location on a Baidu MapView, records a trip interval
 * and submits it, draws history tracks, and starts turn-by-turn route planning to a chosen
 * destination. The map, the last live-location marker and its camera update are kept in static
 * fields, so the static addUploadMarker can clear and redraw them. isInUploadFragment switches
 * between live-location mode, where each location fix redraws the marker, and the track-query,
 * destination and car views, where fixes are ignored. History queries are sent as broadcasts to
 * ACTION.Data_Main, and their results arrive through showHistoryTrack and
 * onTrackQueryHistoryTrackCallback. The navigation engine is set up lazily through mRunnable
 * (initDirs, then initNavi) before routeplanToNavi can launch.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.trace.TraceLocation;
import com.squareup.okhttp.Request;
import com.jaldano.trackutils.DateDialog;
import com.jaldano.trackutils.DateUtils;
import com.jaldano.trackutils.GsonService;
import com.jaldano.trackutils.HistoryTrackData;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.SearchEditText;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.beabs.TrackHistoryPoint;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.model.LocusModel;
import com.jaldano.zxcnet.model.impl.LocusModelImpl;
import com.jaldano.zxcnet.ui.activity.BNDemoGuideActivity;
import com.jaldano.zxcnet.ui.activity.DownWindActivity;
import com.jaldano.zxcnet.ui.activity.LocusActivity;
import com.jaldano.zxcnet.ui.activity.NavigationActivity;
import com.jaldano.zxcnet.ui.activity.NearbyActivity;
import com.jaldano.zxcnet.ui.activity.SameRoadMapActivity;
import com.jaldano.zxcnet.ui.activity.SelectTimeActivity;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 底图界面
 */

public class MainMapFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static MainActivity instance;
    private MainActivity mActivity;

    // 存储Activity
    public static List<Activity> activityList = new LinkedList<Activity>();

    private static String TAG = "MainMapFragment";

    /**
     * Static so that the static addUploadMarker and every instance share one map; onDestroyView
     * nulls bmapView and onCreateView binds it again, and the lifecycle forwards check it for
     * null.
     */
    public static MapView bmapView = null;
    public static BaiduMap mBaiduMap = null;//百度地图对象
    protected static Context mContext = null;

    /**
     * realtimeBitmap, overlay and msUpdate1 hold the last live marker and its zoom-18 camera
     * target, built by the drawRealtimePoint* methods; addUploadMarker replays them after each
     * clear.
     */
    private static BitmapDescriptor realtimeBitmap;
    protected static OverlayOptions overlay;
    /**
     * One-shot flag: when true, the next addUploadMarker moves the camera to msUpdate1 and sets it
     * back to false, so later fixes move the marker without pulling the camera back. It is raised
     * again on resume, on the first fix, by the locate button and on every mode switch.
     */
    private static boolean isNeedShowLocation = true;
    private static PolylineOptions polyline1 = null;
    protected static MapStatusUpdate msUpdate1 = null;

    /**
     * Start icon, end icon and red polyline of the last drawHistoryTrack result; addMarker redraws
     * whichever of them is set, and resetMarker nulls all three.
     */
    private static BitmapDescriptor bmStart; // 起点图标
    private static BitmapDescriptor bmEnd; // 终点图标
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private static MarkerOptions startMarker = null;
    private static MarkerOptions endMarker = null;
    private static PolylineOptions polyline = null;

    /**
     * 0 queries the raw history (ActionCode 3) and 1 the processed history (ActionCode 5);
     * btn_isProcessed toggles it, and the date dialog callback reads it again.
     */
    private static int isProcessed = 0;// 是否显示纠偏后的轨迹

    /**
     * Folder that initDirs creates under the external storage root; initNavi passes its name to
     * the navigation engine.
     */
    private static final String APP_FOLDER_NAME = "zx";

    private TextView nearbyTv = null;
    private TextView downwindTv = null;
    private TextView sameroadTv = null;
    private TextView driveTv = null;
    private TextView locusTv = null;
    private ImageButton locusStartBtn = null;
    private ImageButton locusSeeBtn = null;
    public ImageButton toBaiduGuideImgBtn;//底图上显示跳转到百度导航的Btn

    /**
     * Fetched in onCreateView before submitOldLocus reads it; submitLocusTime writes through it.
     */
    private SharedPreferences sp;
    private String mSDCardPath = null;
    /**
     * 是否开启出行日志
     */
    private boolean isStartLocus = false;
    // 开始记录出行轨迹的时间（秒）
    private long startLocusTime = 0l;
    // 结束记录出行轨迹的时间（秒）
    private long stopLocusTime = 0l;


    /**
     * True means live-location mode. showRealtimeTrack and the delayed yellow redraw draw only
     * while it is true. drive_btn, toShowNavigationBtn and toShowCarLocation set it false, and
     * only reset() sets it back to true.
     */
    public boolean isInUploadFragment = true;

    private Button btnDate = null;
    private Button btnProcessed = null;

    private SearchEditText searchEditText = null;

    /**
     * onItemClick uses the clicked position as an index into this list and reads each row's "addr"
     * entry.
     */
    private ArrayList<Map<String, Object>> commonAddrList = new ArrayList<Map<String, Object>>();

    private LinearLayout bottom_ll;
    private LinearLayout btnLl;
    private RelativeLayout trackQueryRl;
    private RelativeLayout top_rl;


    /**
     * Created on first use by whichever submit path runs first.
     */
    private LocusModel locusModel = null;


    /**
     * Kept for the life of the fragment instance, so only the first onCreateView inflates and
     * wires the views.
     */
    private View rootview;
    private Dialog locusDialog;

    /**
     * Caches the host activity and registers it in activityList, which onJumpToNavigator scans for
     * a running guide activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        activityList.add(getActivity());
        BNOuterLogUtil.setLogSwitcher(true);
    }

    /**
     * Overwrites mActivity only when the host is a MainActivity; onCreate casts getActivity()
     * without that check.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof MainActivity) {
            this.mActivity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    /**
     * The first call inflates, wires and draws the current location; later calls reuse rootview
     * and only rebind the static bmapView that onDestroyView cleared. sp must be set before
     * submitOldLocus, which reads it and may change locusStartBtn, which initComponent has bound
     * by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_main_map, container, false);
            initComponent(rootview);
            setDefault();
        } else {
            bmapView = (MapView) rootview.findViewById(R.id.bmapView);
        }
        sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        submitOldLocus();
        return rootview;
    }

    /**
     * 出行轨迹提交到服务器
     */
    private void submitOldLocus() {
        // 是否开启了出行记录
        if (sp.getBoolean("isStartLocus", false)) {
            // A recording was left running. The stored start (Unix seconds) is compared with now:
            // past one day, only the first 86400 s are submitted and the flag is cleared, e.g.
            // start 1000, now 90000 gives 89000 > 86400, so submit(1000, 87400). Otherwise the
            // recording is resumed and the button shows the stop icon.
            startLocusTime = sp.getLong("startLocusTime", 0L);
            stopLocusTime = System.currentTimeMillis() / 1000;
            Logger.e(TAG, "startLocusTime==" + startLocusTime);
            Logger.e(TAG, "stopLocusTime==" + stopLocusTime);
            if ((stopLocusTime - startLocusTime) > 86400l) {
                if (null == locusModel) {
                    locusModel = new LocusModelImpl();
                }
                // 请求接口上传服务器
                locusModel.submit((int) startLocusTime, (int) startLocusTime + 86400);

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isStartLocus", false);
                // commit writes synchronously; without clearing the flag, every later onCreateView
                // would submit the same day again.
                editor.commit();
            } else {
                isStartLocus = true;
                locusStartBtn.setImageResource(isStartLocus ? R.drawable.locus_stop : R.drawable.locus_start);
            }
        }
    }

    /**
     * Detaches the cached rootview from its parent so the next onCreateView can return it again,
     * and drops the static map view reference.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e(TAG, "onDestroyView-----");
        ((ViewGroup) rootview.getParent()).removeView(rootview);
        if (bmapView != null) {
            bmapView = null;
        }
    }

    /**
     * Acts only in live mode: it clears all overlays, hides the track-query bar and redraws the
     * last known location from TraceHistory.traceLocation when there is one.
     */
    public void setDefault() {
        if (mBaiduMap != null && isInUploadFragment) {
            mBaiduMap.clear();
            isInUploadFragment = true;
            isNeedShowLocation = true;
            trackQueryRl.setVisibility(View.GONE);
            mBaiduMap.setOnMapClickListener(null);
            if (TraceHistory.traceLocation != null) {
                showRealtimeTrack(TraceHistory.traceLocation);
            }
        }
    }

    /**
     * Binds every view, routes the clicks to handlerButtonClick, turns on traffic on the map and
     * hides its zoom buttons.
     */
    private void initComponent(View view) {
        nearbyTv = (TextView) view.findViewById(R.id.btn_nearby);
        downwindTv = (TextView) view.findViewById(R.id.btn_downwind);
        sameroadTv = (TextView) view.findViewById(R.id.btn_sameroad);
        locusTv = (TextView) view.findViewById(R.id.btn_locus);
        locusStartBtn = (ImageButton) view.findViewById(R.id.locus_start_btn);
        locusSeeBtn = (ImageButton) view.findViewById(R.id.locus_see_btn);
        toBaiduGuideImgBtn = (ImageButton) view.findViewById(R.id.to_baidu_guide_btn);

        nearbyTv.setOnClickListener(this);
        downwindTv.setOnClickListener(this);
        sameroadTv.setOnClickListener(this);
        toBaiduGuideImgBtn.setOnClickListener(this);
        locusTv.setOnClickListener(this);
        locusStartBtn.setOnClickListener(this);
        locusSeeBtn.setOnClickListener(this);

        bmapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = bmapView.getMap();
        bmapView.showZoomControls(false);
        mBaiduMap.setTrafficEnabled(true);
        // Tells a tap from a drag by the time from ACTION_DOWN to ACTION_UP: 500 ms or less is a
        // tap and toggles the top and bottom bars, e.g. down at t and up at t+300 ms hides them. A
        // longer press counts as moving the map and does nothing.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastCurTime = System.currentTimeMillis();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastCurTime > 500) { // 移动地图

                    } else { // 点击
                        Logger.e(TAG, "motionEvent-" + motionEvent.getAction());
                        if (isHide) {
                            showView();
                        } else {
                            hideView();
                        }
                    }
                }
            }
        });
        // 查询日期
        btnDate = (Button) view.findViewById(R.id.btn_date);
        btnDate.setOnClickListener(this);

        // 是否纠偏
        btnProcessed = (Button) view.findViewById(R.id.btn_isProcessed);
        btnProcessed.setOnClickListener(this);

        // 查询日期
        tvDatetime = (TextView) view.findViewById(R.id.tv_datetime);
        tvDatetime.setText(" 当前日期 : " + DateUtils.getCurrentDate() + " ");

        driveTv = (TextView) view.findViewById(R.id.drive_btn);
        driveTv.setOnClickListener(this);

        // Both branches clear the map; the track-query bar is visible only outside live mode.
        trackQueryRl = (RelativeLayout) view.findViewById(R.id.TrackQueryFragment);
        if (isInUploadFragment) {
            trackQueryRl.setVisibility(View.GONE);
            mBaiduMap.clear();
        } else {
            mBaiduMap.clear();
            trackQueryRl.setVisibility(View.VISIBLE);
        }

        searchEditText = (SearchEditText) view.findViewById(R.id.navigation_search_et);
        // Any touch-down opens NavigationActivity for a result and starts the navigation engine
        // init. Returning true consumes every touch event, so the field itself never takes focus
        // or opens the keyboard.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getActivity().startActivityForResult(new Intent(mActivity, NavigationActivity.class), MainActivity.NAVIGATION_CODE);
                    mHandler.post(mRunnable);
                }
                return true;
            }
        });
        btnLl = (LinearLayout) view.findViewById(R.id.btn_ll);
        bottom_ll = (LinearLayout) view.findViewById(R.id.main_map_bottom_ll);
        top_rl = (RelativeLayout) view.findViewById(R.id.main_map_top_rl);
        view.findViewById(R.id.btn_location).setOnClickListener(this);
        locusStartBtn.setImageResource(isStartLocus ? R.drawable.locus_stop : R.drawable.locus_start);
    }

    /**
     * Forwards resume to the MapView and re-arms the camera so the next live fix recentres the
     * map.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bmapView != null) {
            bmapView.onResume();
        }
        isNeedShowLocation = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        if (bmapView != null) {
            bmapView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        handlerButtonClick(v.getId());
    }


    /**
     * 点击地图后隐藏界面
     */
    private void hideView() {
        // Slides the top bar up 35 dp and the bottom bar down 74 dp over 500 ms and hides the
        // button column; isHide tells the tap handler which way to toggle next.
        isHide = true;
        ObjectAnimator.ofFloat(top_rl, "TranslationY", -dip2px(35)).setDuration(500).start();
        ObjectAnimator.ofFloat(bottom_ll, "TranslationY", dip2px(74)).setDuration(500).start();
        btnLl.setVisibility(View.GONE);
    }

    /**
     * 显示界面
     */
    private void showView() {
        // Moves both bars back to translation 0 and shows the button column again.
        isHide = false;
        ObjectAnimator.ofFloat(top_rl, "TranslationY", 0).setDuration(500).start();
        ObjectAnimator.ofFloat(bottom_ll, "TranslationY", 0).setDuration(500).start();
        btnLl.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels with the screen density; adding 0.5 before the int cast rounds to the
     * nearest pixel, e.g. 35 dp at density 1.5 gives 52.5 + 0.5 = 53, and 74 dp at 3.0 gives 222.5
     * -> 222.
     */
    public static int dip2px(int dipValue) {
        float reSize = App.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dipValue * reSize + 0.5);
    }


    /**
     * Single click dispatcher for every button wired in initComponent, keyed by view id.
     */
    private void handlerButtonClick(int id) {
        switch (id) {
            case R.id.btn_nearby://跳转到附近
                startActivity(new Intent(mActivity, NearbyActivity.class));
                break;
            // The downwind screen needs a chosen destination in G.suggestionInfo; without one the
            // user is sent to pick it first.
            case R.id.btn_downwind:
                if (G.suggestionInfo != null) {
                    startActivity(new Intent(mActivity, DownWindActivity.class));
                } else {
                    getActivity().startActivityForResult(new Intent(mActivity, NavigationActivity.class), MainActivity.NAVIGATION_CODE);
                }
                break;
            case R.id.btn_sameroad:
                startActivity(new Intent(mActivity, SelectTimeActivity.class));
                break;
            case R.id.btn_locus:
                startActivity(new Intent(mActivity, LocusActivity.class));
                break;
            // Switches to track-query mode: it clears the map, hides the guide button, drops the
            // destination and redraws any stored history markers through addMarker.
            case R.id.drive_btn://显示轨迹查询栏
                mBaiduMap.clear();
                isInUploadFragment = false;
                mBaiduMap.setOnMapClickListener(null);
                trackQueryRl.setVisibility(View.VISIBLE);
                searchEditText.setText(""); // 避免数据重叠
                isNeedShowLocation = true;
                toBaiduGuideImgBtn.setVisibility(View.GONE);
                G.suggestionInfo = null;
                addMarker();
                break;
            // The hint dialog appears only when starting (isStartLocus still false before the
            // toggle) and the powerSaveModel preference, which defaults to true, is on. The toggle
            // must come before submitLocusTime, which reads the new value.
            case R.id.locus_start_btn:
                SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
                if (!isStartLocus && sp.getBoolean("powerSaveModel", true)) { // 开启省电模式
                    showLocusDialog();
                }
                isStartLocus = isStartLocus ? false : true;
                locusStartBtn.setImageResource(isStartLocus ? R.drawable.locus_stop : R.drawable.locus_start);
                Toast.makeText(getContext().getApplicationContext(), isStartLocus ? "已开始记录出行轨迹" : "已保存所录制的出行轨迹", Toast.LENGTH_SHORT).show();
                submitLocusTime();//提交上传轨迹的数据到服务器
                break;
            case R.id.locus_see_btn:

                showSeeLocusDialog();

                break;
            // Recentres on the last live marker; if no location has arrived yet, it asks for one
            // with a broadcast carrying ActionCode 4.
            case R.id.btn_location://地图当前位置，重新定位
                isNeedShowLocation = true;
                addUploadMarker();
                if (TraceHistory.traceLocation == null) {
                    Intent intent = new Intent(ACTION.Data_Main);
                    intent.putExtra("ActionCode", 4);
                    getContext().sendBroadcast(intent);
                }
                break;
            case R.id.btn_date:
                queryTrack();
                break;
            // Flips between raw and processed history, restyles the button and queries again for
            // the current startTime/endTime range.
            case R.id.btn_isProcessed:
                isProcessed = (isProcessed == 0) ? 1 : 0;
                if (isProcessed == 0) {
                    btnProcessed.setBackgroundColor(Color.rgb(255, 255, 255));
                    btnProcessed.setTextColor(Color.rgb(0, 0, 0));
                    Toast.makeText(getActivity(), "正在查询历史轨迹，请稍候", Toast.LENGTH_SHORT).show();
                    queryHistoryTrack();
                } else {
                    btnProcessed.setBackgroundColor(Color.rgb(153, 204, 255));
                    btnProcessed.setTextColor(Color.rgb(0, 0, 216));
                    Toast.makeText(getActivity(), "正在查询纠偏后的历史轨迹，请稍候", Toast.LENGTH_SHORT).show();
                    queryProcessedHistoryTrack();
                }
                break;
            // Needs a destination. If the engine is ready, the button is disabled until a
            // DemoRoutePlanListener callback or a failed launch enables it again, so further taps
            // are ignored meanwhile. Otherwise engine init is posted and the user has to tap again
            // once it finishes.
            case R.id.to_baidu_guide_btn:
                if (G.suggestionInfo != null) {
                    if (BaiduNaviManager.isNaviInited()) {
                        Logger.e(TAG, "BaiduNaviManager.isNaviInited()=111111111==" + BaiduNaviManager.isNaviInited());
                        toBaiduGuideImgBtn.setEnabled(false);
                        routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL, G.suggestionInfo);
                    } else {
                        mHandler.post(mRunnable);
                        Logger.e(TAG, "BaiduNaviManager.isNaviInited()==22222222222222=" + BaiduNaviManager.isNaviInited());
                    }
                } else {
                    getActivity().startActivityForResult(new Intent(mActivity, NavigationActivity.class), MainActivity.NAVIGATION_CODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 出行上传数据到服务器
     */
    private void submitLocusTime() {
        // Runs after the toggle. Starting stores now, in seconds, as startLocusTime; stopping
        // submits [startLocusTime, now] through locusModel. The flag is written in both cases, so
        // submitOldLocus sees false after a stop, and the stored start is left as it was.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isStartLocus", isStartLocus);
        if (isStartLocus) {
            startLocusTime = System.currentTimeMillis() / 1000;
            editor.putLong("startLocusTime", startLocusTime);
        } else {
            stopLocusTime = System.currentTimeMillis() / 1000;
            if (null == locusModel) {
                locusModel = new LocusModelImpl();
            }
            locusModel.submit((int) startLocusTime, (int) stopLocusTime);
        }
        editor.commit();
        Logger.e(TAG, "startLocusTime---" + sp.getLong("startLocusTime", 0L));
    }

    /**
     * Returns the external storage root only when it is mounted, otherwise null, which initDirs
     * treats as failure.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Receives the route-planning result for one launch and keeps the start node to pass to the
     * guide activity.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        /**
         * Enables the guide button again. If any registered activity's class name ends with
         * BNDemoGuideActivity, it stops there, starting no second guide and sending no report.
         */
        @Override
        public void onJumpToNavigator() {
            toBaiduGuideImgBtn.setEnabled(true);
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(mActivity, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
            // After launching the guide, it reports the start and destination coordinates and
            // G.drive_aid with an async GET; errors are ignored and the response is only logged.
            // It reads TraceHistory.traceLocation and G.suggestionInfo directly, so both must
            // still be set when this callback fires.
            UrlString urlString = new UrlString("http://app.zxcnet.example/api.php//Map/navigation?");
            urlString.putExtra("lng_from", TraceHistory.traceLocation.getLongitude());
            urlString.putExtra("lat_from", TraceHistory.traceLocation.getLatitude());
            urlString.putExtra("lng_to", G.suggestionInfo.pt.longitude);
            urlString.putExtra("lat_to", G.suggestionInfo.pt.latitude);
            urlString.putExtra("aid", G.drive_aid);
            Logger.e(TAG, "'URL--" + urlString.toString());
            OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response==" + response);
                    Logger.e(TAG, "上报导航信息成功==");
                }
            });
        }

        /**
         * Enables the button again and tells the user that route calculation failed.
         */
        @Override
        public void onRoutePlanFailed() {
            toBaiduGuideImgBtn.setEnabled(true);
            Toast.makeText(mActivity, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a snapshot of MainActivity.traceLocation as the navigation start. It builds a start
     * node labelled as the current position and an end node at the suggestion's point and key,
     * then launches the navigator with a listener that holds the start node. A successful launch
     * returns early; every other path logs and enables the button again.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, SuggestionResult.SuggestionInfo suggestionInfo) {
        TraceHistory.NavigationTraceLocation = MainActivity.traceLocation;
        if (TraceHistory.NavigationTraceLocation != null) {
            BNRoutePlanNode sNode = new BNRoutePlanNode(TraceHistory.NavigationTraceLocation.getLongitude(), TraceHistory.NavigationTraceLocation.getLatitude(),
                    "当前位置", null, coType);
            BNRoutePlanNode eNode = new BNRoutePlanNode(suggestionInfo.pt.longitude, suggestionInfo.pt.latitude, suggestionInfo.key, null, coType);
            if (null != sNode && null != eNode) {
                List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                list.add(sNode);
                list.add(eNode);
                BaiduNaviManager.getInstance().launchNavigator(mActivity, list, 1, true, new DemoRoutePlanListener(sNode));
                return;
            }
        } else {
            Logger.e(TAG, "导航失败，没有获得当前位置");
        }
        Logger.e(TAG, "导航失败");
        toBaiduGuideImgBtn.setEnabled(true);
    }

    /**
     * 显示实时轨迹
     *
     * @param location
     */
    public void showRealtimeTrack(TraceLocation location) {
        // Ignores the call until the map exists and a fix is given.
        if (mBaiduMap == null || location == null) {
            return;
        }
        // The counter only ever goes from 0 to 1, so only the very first fix forces the camera to
        // centre.
        if (RealTiomTrackCount == 0) { // 第一次上传位置
            isNeedShowLocation = true;
            RealTiomTrackCount++;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // A fix within 1e-6 degrees of (0,0) counts as no position: it is logged, not drawn, and
        // not stored in lastLocation.
        if ((Math.abs((latitude - 0.0)) < 1e-6) && (Math.abs((longitude - 0.0)) < 1e-6)) {
            Logger.e(TAG, "mTrackUploadFragment  当前查询无轨迹点---latitude=-" + latitude);
            Logger.e(TAG, "mTrackUploadFragment  当前查询无轨迹点---longitude=-" + longitude);
        } else {
            LatLng latLng = new LatLng(latitude, longitude);
            realtimeLatLng = latLng;
            // In live mode it draws a red marker now and posts the yellow redraw 1 s later. Each
            // fix posts its own runnable, and each reads realtimeLatLng when it runs, so it always
            // draws the newest point.
            if (isInUploadFragment) {
                drawRealtimePointRed(realtimeLatLng);
                handler.postDelayed(runnable, 1000);
            }

            lastLocation = location;
        }
    }

    /**
     * Last fix that was not (0,0), stored whether or not it was drawn.
     */
    private TraceLocation lastLocation = null;
    private int RealTiomTrackCount = 0;
    private LatLng realtimeLatLng = null;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so the delayed redraw
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Checks isInUploadFragment again when it runs, so a mode switch within the 1 s delay stops
     * the yellow redraw.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isInUploadFragment) {
                drawRealtimePoint(realtimeLatLng);
            }

        }
    };

    /**
     * 百度地图覆盖物
     */
    public static void addUploadMarker() {
        // Clears every overlay, history tracks included, and draws only the single live marker.
        // The camera moves only when isNeedShowLocation is armed and a camera update exists.
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            if (msUpdate1 != null && isNeedShowLocation) {
                mBaiduMap.setMapStatus(msUpdate1);
                isNeedShowLocation = false;
            }
            if (overlay != null) {
                mBaiduMap.addOverlay(overlay);
            }
        }
    }


    /**
     * 绘制实时点
     *
     * @param point
     */
    private void drawRealtimePoint(LatLng point) {
        // Builds a zoom-18 camera update and a yellow marker at the point, stores both in the
        // static fields and redraws through addUploadMarker.
        if (null != mBaiduMap) {
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            msUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_yellow);
            overlay = new MarkerOptions().position(point).icon(realtimeBitmap).zIndex(9).draggable(true);
            addUploadMarker();
        }
    }

    /**
     * 绘制实时点
     *
     * @param point
     */
    private void drawRealtimePointRed(LatLng point) {
        // Same as drawRealtimePoint but with the red icon; it is used for the first draw of each
        // fix and for destination and car markers.
        if (null != mBaiduMap) {
            Logger.e(TAG, "drawRealtimePointRed==" + point.toString());
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            msUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
            overlay = new MarkerOptions().position(point).icon(realtimeBitmap).zIndex(9).draggable(true);
            addUploadMarker();
        }
    }

    /**
     * 绘制实时点
     *
     * @param point
     */
    private void drawCarRealtimePointRed(LatLng point) {
        // Same red marker, but it clears the map itself and always applies the camera update,
        // without reading or resetting isNeedShowLocation.
        if (null != mBaiduMap) {
            Logger.e(TAG, "drawRealtimePointRed==" + point.toString());
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            msUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
            overlay = new MarkerOptions().position(point).icon(realtimeBitmap).zIndex(9).draggable(true);
            mBaiduMap.clear();
            if (msUpdate1 != null) {
                mBaiduMap.setMapStatus(msUpdate1);
            }
            if (overlay != null) {
                mBaiduMap.addOverlay(overlay);
            }
        }
    }

    /**
     * Text set by onAuthResult: status 0 means the key check passed, any other status adds the
     * engine's message.
     */
    private String authinfo = null;

    /**
     * Starts the navigation engine with the storage path and folder that initDirs prepared, so it
     * must run after initDirs; mRunnable keeps that order. A successful init applies initSetting.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initSuccess() {
                initSetting();
            }

            @Override
            public void initFailed() {
            }
        }, null, ttsHandler, ttsPlayStateListener);
    }

    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playStart() {
        }

        @Override
        public void playEnd() {
        }
    };


    /**
     * Nulls the stored markers and polyline so addMarker draws none of them; msUpdate is kept, so
     * addMarker can still move the camera to the previous bounds.
     */
    private void resetMarker() {
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    /**
     * Unix-second range for history queries; 0 means unset. The date dialog and getLocus set it;
     * otherwise the first query fills in defaults, which then stay.
     */
    private int startTime = 0;
    private int endTime = 0;

    /**
     * With no range set, the default is the last 12 hours, e.g. now = 1000000 gives startTime
     * 956800 and endTime 1000000. The query goes out as a broadcast with ActionCode 3, page 1 of
     * up to 5000 points.
     */
    private void queryHistoryTrack() {
        if (startTime == 0) {
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        if (endTime == 0) {
            endTime = (int) (System.currentTimeMillis() / 1000);
        }
        int simpleReturn = 0;
        int pageSize = 5000; // 分页大小 可选
        int pageIndex = 1; // 分页索引 可选
        Intent intnet = new Intent(ACTION.Data_Main);
        intnet.putExtra("ActionCode", 3);
        intnet.putExtra("simpleReturn", simpleReturn);
        intnet.putExtra("startTime", startTime);
        intnet.putExtra("endTime", endTime);
        intnet.putExtra("pageSize", pageSize);
        intnet.putExtra("pageIndex", pageIndex);
        mActivity.sendBroadcast(intnet);
    }

    /**
     * Same as queryHistoryTrack but with ActionCode 5 and an isProcessed=1 extra; the local
     * isProcessed shadows the static field.
     */
    private void queryProcessedHistoryTrack() {
        if (startTime == 0) {
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        if (endTime == 0) {
            endTime = (int) (System.currentTimeMillis() / 1000);
        }
        int simpleReturn = 0;
        int isProcessed = 1;
        int pageSize = 5000; // 分页大小 可选
        int pageIndex = 1; // 分页索引 可选
        Intent intnet = new Intent(ACTION.Data_Main);
        intnet.putExtra("ActionCode", 5);
        intnet.putExtra("simpleReturn", simpleReturn);
        intnet.putExtra("isProcessed", isProcessed);
        intnet.putExtra("startTime", startTime);
        intnet.putExtra("endTime", endTime);
        intnet.putExtra("pageSize", pageSize);
        intnet.putExtra("pageIndex", pageIndex);
        mActivity.sendBroadcast(intnet);
    }


    /**
     * Last date picked, all zero until one is picked; getLocus overwrites it with today's date.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;

    private void queryTrack() {
        int[] date = null;
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size is passed to DateDialog along with the initial date.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Today's date is used only when nothing has been picked yet; otherwise the dialog opens
        // on the last pick.
        if (year == 0 && month == 0 && day == 0) {
            date = DateUtils.getYMDArray(DateUtils.getCurrentDate(), "-");
        }
        if (null != date) {
            year = date[0];
            month = date[1];
            day = date[2];
        }
        DateDialog dateDiolog = new DateDialog(getActivity(), new DateDialog.PriorityListener() {
            // Turns the picked day into a whole-day range from 0:00:00 to 23:59:59, in the text
            // form passed to DateUtils.getTimeToStamp, and parses each result as int seconds.
            // back.execute then updates the label and queries raw or processed history according
            // to isProcessed.
            public void refreshPriorityUI(String sltYear, String sltMonth, String sltDay, DateDialog.CallBack back) {
                Log.d("TGA", sltYear + sltMonth + sltDay);
                year = Integer.parseInt(sltYear);
                month = Integer.parseInt(sltMonth);
                day = Integer.parseInt(sltDay);

                String st = year + "年" + month + "月" + day + "日" + "0时0分0秒";
                String et = year + "年" + month + "月" + day + "日" + "23时59分59秒";

                startTime = Integer.parseInt(DateUtils.getTimeToStamp(st));
                endTime = Integer.parseInt(DateUtils.getTimeToStamp(et));

                Log.d("TGA", "startTime==" + startTime);
                Log.d("TGA", "endTime==" + endTime);

                back.execute();
            }

        }, new DateDialog.CallBack() {
            public void execute() {
                tvDatetime.setText(" 当前日期 : " + year + "-" + month + "-" + day + " ");
                if (isProcessed == 0) {
                    Toast.makeText(getActivity(), "正在查询历史轨迹，请稍候", Toast.LENGTH_SHORT).show();
                    queryHistoryTrack();
                } else {
                    Toast.makeText(getActivity(), "正在查询纠偏后的历史轨迹，请稍候", Toast.LENGTH_SHORT).show();
                    queryProcessedHistoryTrack();
                }
            }
        }, year, month, day, width, height, "选择日期", 1);

        dateDiolog.getWindow().setGravity(Gravity.CENTER);// 设置提示框的显示位置
        dateDiolog.setCancelable(true);
        dateDiolog.show();
    }

    private TextView tvDatetime = null;

    /**
     * Parses the JSON into HistoryTrackData and draws only when parsing worked and status is 0; a
     * null point list is drawn as an empty list, which shows the no-points message. Any other
     * status does nothing.
     */
    public void showHistoryTrack(String historyTrack) {
        Log.d("TGA", "historyTrack==" + historyTrack);
        List<LatLng> latLngList = new ArrayList<LatLng>();
        HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
        if (historyTrackData != null && historyTrackData.getStatus() == 0) {
            if (historyTrackData.getListPoints() != null) {
                latLngList.addAll(historyTrackData.getListPoints());
            }
            drawHistoryTrack(latLngList, historyTrackData.distance);
        }
    }

    /**
     * Draws a multi-coloured polyline from timestamped points, where each colour after the first
     * point belongs to the segment that ends at the next kept point. It needs more than two
     * entries, otherwise it shows a no-points message. Any exception, such as a location list with
     * fewer than two values, is caught and only logged.
     */
    private void showHistoryTrackByTime(TrackHistoryPoint historyTrack) {
        Log.d("TGA", "historyTrack==" + historyTrack.toString());
        mBaiduMap.clear();
        try {
            List<LatLng> latLngList = new ArrayList<LatLng>();
            LatLng latLng;
            colors.clear();
            List<TrackHistoryPoint.PointsEntity> pointsEntityList = historyTrack.getPoints();
            if (pointsEntityList.size() > 2) {
                for (int i = 0; i < historyTrack.getPoints().size(); i++) {
                    // Index 1 of location is the latitude and index 0 the longitude, as the LatLng
                    // calls show; entries with a latitude of exactly 0.0 are skipped. If that
                    // entry is the last one, a RED is still appended and the points gathered so
                    // far are drawn.
                    if (pointsEntityList.get(i).getLocation().get(1) == 0.0) {
                        if (i == pointsEntityList.size() - 1) {
                            Logger.e(TAG, "i==" + i);
                            colors.add(Color.RED);
                            Logger.e(TAG, "colors---" + colors.size());
                            Logger.e(TAG, "latLngList---" + latLngList.size());
                            drawHistoryTrackByTime(latLngList);
                        }
                        continue;
                    }

                    // The last entry is added and coloured RED, and only then is the line drawn,
                    // so nothing appears until the whole list has been walked.
                    if (i == pointsEntityList.size() - 1) {
                        Logger.e(TAG, "i==" + i);
                        latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));

                        latLngList.add(latLng);
                        colors.add(Color.RED);
                        Logger.e(TAG, "colors---" + colors.size());
                        Logger.e(TAG, "latLngList---" + latLngList.size());
                        drawHistoryTrackByTime(latLngList);
                    } else if (i == 0) {
                        latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                        latLngList.add(latLng);
                    } else if ((pointsEntityList.get(i - 1).getLoc_time() - pointsEntityList.get(i).getLoc_time()) > 700) {
                        latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                        Logger.e(TAG, "i=YELLOW=" + i);
                        latLngList.add(latLng);
                        colors.add(Color.TRANSPARENT);
                    } else {
                        latLng = new LatLng(pointsEntityList.get(i).getLocation().get(1), pointsEntityList.get(i).getLocation().get(0));
                        latLngList.add(latLng);
                        colors.add(Color.RED);
                    }

                }

            } else {
                Toast.makeText(getActivity(), "当前查询无轨迹点", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.e(TAG, "e==" + e);
        }
    }

    /**
     * Does not clear the map, since the caller already did. The camera fits only the first and
     * last points, the start icon goes on the last point and the end icon on the first, matching
     * newest-first order, and the line uses the colours built alongside the points.
     */
    private void drawHistoryTrackByTime(List<LatLng> points) {
        if (EmptyUtil.isCollectionEmpty(points)) {
            Toast.makeText(getActivity(), "当前查询无轨迹点", Toast.LENGTH_SHORT).show();
        } else if (points.size() > 1) {
            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();
            MapStatusUpdate msUpdate_ = MapStatusUpdateFactory.newLatLngBounds(bounds);

            if (msUpdate_ != null) {
                mBaiduMap.setMapStatus(msUpdate_);
            }

            bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
            startMarker = new MarkerOptions().position(points.get(points.size() - 1)).icon(bmStart).zIndex(9).draggable(true);
            if (startMarker != null) {
                mBaiduMap.addOverlay(startMarker);
            }
            bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
            endMarker = new MarkerOptions().position(points.get(0)).icon(bmEnd).zIndex(9).draggable(true);
            if (endMarker != null) {
                mBaiduMap.addOverlay(endMarker);
            }
            OverlayOptions ooPolyline = new PolylineOptions().width(10).colorsValues(colors).points(points);
            mBaiduMap.addOverlay(ooPolyline);
        } else {
            resetMarker();
        }

    }

    /**
     * Segment colours built by showHistoryTrackByTime and read by drawHistoryTrackByTime through
     * colorsValues.
     */
    List<Integer> colors = new ArrayList<Integer>();

    /**
     * Clears the map. No points shows a message and resets; a single point resets without a
     * message. Otherwise it stores the bounds, markers and a red line in fields and draws them
     * through addMarker, so drive_btn can redraw them later. The distance is truncated to whole
     * metres, e.g. 1234.9 -> 1234.
     */
    private void drawHistoryTrack(List<LatLng> points, double distance) {
        mBaiduMap.clear();
        if (points == null || points.size() == 0) {
            Toast.makeText(getActivity(), "当前查询无轨迹点", Toast.LENGTH_SHORT).show();
            resetMarker();
            return;
        }

        if (points.size() > 1) {
            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();

            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

            bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
            bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);

            startMarker = new MarkerOptions().position(points.get(points.size() - 1)).icon(bmStart).zIndex(9).draggable(true);
            endMarker = new MarkerOptions().position(points.get(0)).icon(bmEnd).zIndex(9).draggable(true);
            polyline = new PolylineOptions().width(10).color(Color.RED).points(points);

            addMarker();
            Toast.makeText(getActivity(), "当前轨迹里程为 : " + (int) distance + "米", Toast.LENGTH_SHORT).show();
        } else {
            resetMarker();
        }
    }

    /**
     * Camera bounds of the last drawHistoryTrack result, kept apart from msUpdate1, the
     * live-marker camera.
     */
    private MapStatusUpdate msUpdate = null;
    /**
     * Draws each stored piece that is set, on top of what is already on the map; callers clear the
     * map first when they need a clean view.
     */
    public void addMarker() {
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
    }

    /**
     * Entry point for timestamped history results; it hands them to showHistoryTrackByTime
     * unchanged.
     */
    public void onTrackQueryHistoryTrackCallback(TrackHistoryPoint historyTrack) {
        showHistoryTrackByTime(historyTrack);
    }

    /**
     * Logs the stored location, if any, then draws the fix it was given, which may differ from the
     * stored one.
     */
    public void onReceiveLocation(TraceLocation location) {
        if (TraceHistory.traceLocation != null) {
            Logger.e(TAG, "onReceiveLocation--" + TraceHistory.traceLocation.getLongitude() + "," + TraceHistory.traceLocation.getLatitude());
        }
        showRealtimeTrack(location);
    }

    /**
     * Copies the clicked row's address into the search field and puts the caret at its end;
     * nothing happens while the list is empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (EmptyUtil.isCollectionNotEmpty(commonAddrList)) {
            searchEditText.setText(commonAddrList.get(position).get("addr").toString());
            searchEditText.setSelection(commonAddrList.get(position).get("addr").toString().length());
        }
    }

    /**
     * Forwards destroy to the MapView only while bmapView is still bound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bmapView != null) {
            bmapView.onDestroy();
        }
    }

    /**
     * Fails when external storage is not mounted. Otherwise it creates the folder if it is missing
     * and returns false only when mkdir throws, since the boolean mkdir returns is not checked.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only from initSuccess, so these engine settings are applied after every successful
     * init.
     */
    private void initSetting() {
        // 设置白天或者黑夜模式
        BNaviSettingManager.setDayNightMode(2);
        // 设置是否显示路况条，通常情况下导航引擎会自动选择最佳的选项，用户不需要更改
        // 该接口调用也仅供有需求的用户使用
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置语音播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 设置省电模式
        BNaviSettingManager.setPowerSaveMode(2);
        // 设置实时路况条显示
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Time of the last ACTION_DOWN on the map in milliseconds, read on ACTION_UP to tell a tap
     * from a drag.
     */
    private long lastCurTime = 0;
    private Handler mHandler = new Handler();
    /**
     * Posted instead of run directly, so engine init runs after the current touch or click has
     * been handled; initNavi runs only when the storage folder is ready.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (initDirs()) {
                initNavi();
            }
        }
    };

    /**
     * True while the bars are slid away; each tap on the map flips it through hideView/showView.
     */
    private boolean isHide = false;
    private boolean lockHide = false; // 对头部和尾部是否点击的判断

    /**
     * 底图页面上的在输入框输入附近的地点跳转到底图的SearchTextView Get
     * 过来的信息，然后展示底图导航按钮，显示底图，显示Maker覆盖物
     */
    public void toShowNavigationBtn() {
        // Needs G.suggestionInfo to be set. It puts the key into the field with the caret at its
        // end and shows the guide button. Leaving live mode keeps later fixes from replacing the
        // red destination marker, which is centred because isNeedShowLocation is raised before
        // drawing.
        searchEditText.setText(G.suggestionInfo.key);
        toBaiduGuideImgBtn.setVisibility(View.VISIBLE);
        searchEditText.setSelection(G.suggestionInfo.key.length());
        mBaiduMap.clear();
        isInUploadFragment = false;
        mBaiduMap.setOnMapClickListener(null);
        LatLng latLng = G.suggestionInfo.pt;
        isNeedShowLocation = true;
        drawRealtimePointRed(latLng);
    }

    /**
     * Leaves live mode and centres a red marker on the given car position; the guide button and
     * search text stay as they were.
     */
    public void toShowCarLocation(LatLng latLng) {
        mBaiduMap.clear();
        isInUploadFragment = false;
        mBaiduMap.setOnMapClickListener(null);
        isNeedShowLocation = true;
        Logger.e(TAG, "latLng==" + latLng.toString());
        drawRealtimePointRed(latLng);
    }

    /**
     * Returns to live mode and redraws the given location before clearing the destination; a null
     * location leaves the map empty.
     */
    public void reset(TraceLocation traceLocation) {
        mBaiduMap.clear();
        searchEditText.setText("");
        isInUploadFragment = true;
        isNeedShowLocation = true;
        toBaiduGuideImgBtn.setVisibility(View.GONE);
        trackQueryRl.setVisibility(View.GONE);
        mBaiduMap.setOnMapClickListener(null);
        showRealtimeTrack(traceLocation);
        G.suggestionInfo = null;
    }

    /**
     * Built on first use and reused after that.
     */
    private Dialog seeLocusDialog = null;

    /**
     * 查看轨迹
     */
    public void showSeeLocusDialog() {
        // The first call builds the dialog, which shows itself; later calls show the cached one.
        if (seeLocusDialog == null) {
            initSeeLocusDialog();
        } else {
            seeLocusDialog.show();
        }
    }

    /**
     * Full-width dialog, centred, that closes on an outside touch; its today and yesterday buttons
     * dismiss it and call getLocus.
     */
    private void initSeeLocusDialog() {
        seeLocusDialog = new Dialog(mActivity, R.style.takePic);
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_see_locus, null);
        seeLocusDialog.setContentView(dialogView);
        seeLocusDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = seeLocusDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        seeLocusDialog.getWindow().setAttributes(lp);
        seeLocusDialog.getWindow().setGravity(Gravity.CENTER);
        seeLocusDialog.findViewById(R.id.dialog_see_locus_toady).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeLocusDialog.dismiss();
                getLocus(true);
            }
        });
        seeLocusDialog.findViewById(R.id.dialog_see_locus_yesterday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeLocusDialog.dismiss();
                getLocus(false);
            }
        });
        seeLocusDialog.show();
    }

    /**
     * 获取轨迹
     *
     * @param istoday
     */
    private void getLocus(boolean istoday) {
        // Reads today's date as yyyy/MM/dd and builds the range 0:00:00-23:59:59; for yesterday
        // both ends move back 86400 s. It overwrites year/month/day and startTime/endTime, which
        // queryTrack and the history queries also use, then opens SameRoadMapActivity with from=2,
        // the range, G.drive_aid and the user's mid parsed as an int.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String d = format.format(System.currentTimeMillis());
        year = Integer.parseInt(d.split("/")[0]);
        month = Integer.parseInt(d.split("/")[1]);
        day = Integer.parseInt(d.split("/")[2]);
        String st = year + "年" + month + "月" + day + "日" + "0时0分0秒";
        String et = year + "年" + month + "月" + day + "日" + "23时59分59秒";
        startTime = Integer.parseInt(DateUtils.getTimeToStamp(st));
        endTime = Integer.parseInt(DateUtils.getTimeToStamp(et));
        if (!istoday) {
            startTime = startTime - 86400;
            endTime = endTime - 86400;
        }

        Intent intent = new Intent(mActivity, SameRoadMapActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("btime", startTime);
        intent.putExtra("etime", endTime);
        intent.putExtra("aid", G.drive_aid);
        intent.putExtra("mid", Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        startActivity(intent);
    }

    /**
     * 显示提示user关闭位置传感器（省电模式）
     */
    public void showLocusDialog() {
        // Same lazy pattern as showSeeLocusDialog: the first call builds and shows, later calls
        // show the cached dialog.
        if (locusDialog == null) {
            initLocusDialog();
        } else {
            locusDialog.show();
        }
    }

    /**
     * Full-width, centred hint dialog whose only button dismisses it.
     */
    private void initLocusDialog() {
        locusDialog = new Dialog(mActivity, R.style.takePic);
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_locus, null);
        locusDialog.setContentView(dialogView);
        locusDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = locusDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        locusDialog.getWindow().setAttributes(lp);
        locusDialog.getWindow().setGravity(Gravity.CENTER);
        locusDialog.findViewById(R.id.dialog_locus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locusDialog.dismiss();
            }
        });
        locusDialog.show();
    }


}
