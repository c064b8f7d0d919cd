/*
 * Shows on a traffic-enabled map the position of a Broadcast passed in the intent under
 * "broadcast", and opens a private chat with its sender from the right title button.
 * drawRealtimePointRed stores a zoom-18 camera update and a red marker in static fields, and
 * addUploadMarker clears the map and applies both. Because those fields and addUploadMarker are
 * static, the last stored point can be redrawn without an instance. chat2friend saves a
 * MessageExtra describing both parties, refreshes the chat library's user cache for each of them,
 * then starts the conversation.
 */
package com.jaldano.zxcnet.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Broadcast;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;

public class BroadcastMapActivity extends BaseActivity {
    /**
     * Static, so the map, camera update and marker are shared with the static addUploadMarker
     * rather than owned by one activity instance.
     */
    public static MapView bmapView = null;
    public static BaiduMap mBaiduMap = null;
    protected static MapStatusUpdate msUpdate1 = null;
    protected static OverlayOptions overlay;
    private static BitmapDescriptor realtimeBitmap;
    private Broadcast mBroadcast;
    MessageExtraManager messageExtraManager;
    MyCarManager myCarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadcast = (Broadcast) getIntent().getSerializableExtra("broadcast");
        // The intent must carry a Broadcast: toString is called here and its coordinates and
        // sender fields are read later with no null check.
        Logger.e(TAG, "mBroadcast--" + mBroadcast.toString());

        setContentView(R.layout.activity_broad_map);
        bmapView = (MapView) findViewById(R.id.sameroad_map);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setTrafficEnabled(true);

        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chat2friend(mBroadcast);
            }
        });

        // Coordinates arrive as strings; parseDouble accepts "31.23" but throws
        // NumberFormatException on "" or any non-numeric text, ending onCreate.
        LatLng latLng = new LatLng(Double.parseDouble(mBroadcast.getLat()), Double.parseDouble(mBroadcast.getLng()));
        drawRealtimePointRed(latLng);

        findViewById(R.id.leftback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs its own onDestroy call to release map resources when the activity goes
        // away.
        if (bmapView != null)
            bmapView.onDestroy();
    }

    /**
     * 根据经纬度绘制红点并移动地图到该位置
     *
     * @param point
     */
    private void drawRealtimePointRed(com.baidu.mapapi.model.LatLng point) {
        // Nothing is stored or drawn until the map exists; otherwise the point becomes both the
        // camera target at zoom 18 and a draggable red marker at z-index 9.
        if (mBaiduMap != null) {
            Logger.e(TAG, "drawRealtimePointRed==" + point.toString());
            MapStatus mMapStatus;
            mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            msUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
            overlay = new MarkerOptions().position(point).icon(realtimeBitmap)
                    .zIndex(9).draggable(true);
            addUploadMarker();
        }
    }        /* 清除覆盖物时，最好将所有的都一次性全部清除 */

    /**
     * Redraws from the stored fields only; either field may be null, in which case that step is
     * skipped but the map is still cleared.
     */
    public static void addUploadMarker() {
        if (mBaiduMap != null) {
            // clear() removes every overlay first, so repeated calls show one marker instead of
            // stacking copies.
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
     * Managers are fetched lazily on the first tap and kept in fields for later taps.
     */
    public void chat2friend(Broadcast broadcast) {
        if (messageExtraManager == null) {
            messageExtraManager = MessageExtraManager.getInstance();
        }
        if (myCarManager == null) {
            myCarManager = MyCarManager.getInstance();
        }

        G.targetName = broadcast.getDisplay_name();

        // The user's own avatar is the thumbnail of the car with id G.drive_aid when it is stored
        // locally, else the account avatar.
        MyCar.ContentEntity contentEntity = myCarManager.queryCar("" + G.drive_aid);

        MessageExtra messageExtra = new MessageExtra();
        if (contentEntity != null) {
            messageExtra.setAvatar(contentEntity.getCar_thumb());
        } else {
            messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
        }
        messageExtra.setTarget_avatar(broadcast.getAvatar());
        // The account mid is held as a string and parsed here; a non-numeric value throws before
        // any chat starts.
        messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        messageExtra.setTarget_mid(broadcast.getMid());
        messageExtra.setAid(G.drive_aid);
        messageExtra.setTarget_aid(broadcast.getAid());
        messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
        messageExtra.setTarget_name(broadcast.getDisplay_name());

        // Saved locally first; the two cache refreshes then register each party under its mid as a
        // string, with name and avatar URI, so the chat library can label both sides.
        messageExtraManager.addMessageExtra(messageExtra);
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + messageExtra.getMid(), messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("" + messageExtra.getTarget_mid(), messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));

        Logger.e("BroadCastReceiveAdapter", "messageExtra==" + messageExtra.toString());
        // The conversation id is the partner's mid as a string, matching the key used for its
        // cache entry just above.
        RongIM.getInstance().startPrivateChat(context, "" + messageExtra.getTarget_mid(), messageExtra.getTarget_name());
    }
}
