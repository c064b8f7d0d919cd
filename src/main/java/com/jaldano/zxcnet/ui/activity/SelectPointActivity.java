/*
 * Lets the user pick a map position with the Baidu map SDK and returns it to the caller. The
 * starting point comes from the mLatLng intent extra. Every map tap, POI tap or marker tap
 * replaces mLatLng and redraws one red marker, centred at zoom 18. drawRealtimePointRed stores a
 * camera update and marker options in static fields, and addUploadMarker clears the map and
 * applies both. The right title button sends the current mLatLng back under result code
 * BroadcastWarehouse.SELECT_POINT.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.utils.Log.Logger;

public class SelectPointActivity extends BaseActivity {
    private Button rightBtn;
    /**
     * This field is static, like the other map fields, so the static addUploadMarker can reach the
     * map. These references outlive the activity until the next instance's onCreate replaces them.
     */
    public static MapView bmapView = null;

    protected static OverlayOptions overlay;
    private static BitmapDescriptor realtimeBitmap;
    protected static MapStatusUpdate msUpdate1 = null;
    private LatLng mLatLng;

    public static BaiduMap mBaiduMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This value is null when the caller passed no point. In that case nothing is drawn until
        // the user taps the map, and confirming returns a null mLatLng.
        mLatLng = getIntent().getParcelableExtra("mLatLng");
        if(mLatLng != null)
        Logger.e(TAG, "mLatLng--" + mLatLng.toString());
        setContentView(R.layout.activity_select_point);
        bmapView = (MapView) findViewById(R.id.sameroad_map);
        mBaiduMap = bmapView.getMap();
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("mLatLng", mLatLng);
                intent.putExtras(bundle);
                setResult(BroadcastWarehouse.SELECT_POINT, intent);
                finish();
            }
        });
        drawRealtimePointRed(mLatLng);

        mBaiduMap.setOnMapClickListener(listener);
        mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);
        initTitle("请选择位置");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (bmapView != null) {
            bmapView.onDestroy();
        }
    }

    BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
        public void onMapClick(LatLng point) {
            mLatLng = point;
            drawRealtimePointRed(point);
        }

        // Tapping a labelled point of interest uses the POI's own position rather than the raw tap
        // location.
        public boolean onMapPoiClick(MapPoi poi) {
            mLatLng = poi.getPosition();
            Logger.e(TAG, "mLatLng-被点击的-" + mLatLng.toString());
            drawRealtimePointRed(mLatLng);
            return false;
        }
    };


    BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            mLatLng = marker.getPosition();
            Logger.e(TAG, "mLatLng-被点击的-" + mLatLng.toString());
            drawRealtimePointRed(mLatLng);
            return false;
        }
    };

    /**
     * Nothing happens when the map is not bound or the point is null, so the previous marker and
     * camera stay as they were.
     */
    private void drawRealtimePointRed(LatLng point) {
        if (mBaiduMap != null) {
            if (point != null) {
                MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18f).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                msUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
                if (point != null) {
                    Logger.e(TAG, "drawRealtimePointRed==" + point.toString());
                    overlay = new MarkerOptions().position(point).icon(realtimeBitmap).zIndex(9).draggable(true);
                }
                addUploadMarker();
            }
        }
    }

    /**
     * Clearing first removes every overlay, so at most one marker is ever shown. The stored camera
     * update is then applied and the stored marker options are added; each step is skipped while
     * its field is still null.
     */
    public static void addUploadMarker() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            if (msUpdate1 != null) {
                mBaiduMap.setMapStatus(msUpdate1);
            }
            if (overlay != null) {
                mBaiduMap.addOverlay(overlay);
            }
        }
    }

}
