/*
 * Shows where a friend last shared their location and can open a private chat with them. onCreate
 * reads the FriendEntity from the "friend" extra and requests its location by the friend's id. A
 * reply with err 0 has its lat and lng strings parsed into a LatLng. From that point,
 * drawRealtimePointRed builds a status centred at zoom 18 and a red marker. Both go into static
 * fields that the static addUploadMarker applies. chat2friend builds a MessageExtra, stores it,
 * refreshes the chat user cache for both sides and starts the chat.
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
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.beabs.FriendLocation;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.imkit.RongIM;

public class FriendMapActivity extends BaseActivity{

	/**
	 * Static so the static addUploadMarker can reach the map without an instance; the latest
	 * onCreate overwrites them.
	 */
	public static MapView bmapView = null;
	public static BaiduMap mBaiduMap = null;
    //覆盖物
    protected static OverlayOptions overlay;
    // 地图显示中心与缩放
    protected static MapStatusUpdate msUpdate1 = null;
    //实时
    private static BitmapDescriptor realtimeBitmap;
    private FriendEntity mFriendEntity;

    MyCarManager myCarManager;
    MessageExtraManager messageExtraManager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFriendEntity = (FriendEntity) getIntent().getSerializableExtra("friend");
		// The "friend" extra is required: toString on a missing entity throws here.
		Logger.e(TAG, "friend--" + mFriendEntity.toString());
		setContentView(R.layout.activity_broad_map);
		initTitle(getIntent().getStringExtra("title")); 
		bmapView = (MapView)findViewById(R.id.sameroad_map);
		mBaiduMap = bmapView.getMap();
		findViewById(R.id.right).setVisibility(View.GONE);
		myCarManager = MyCarManager.getInstance();
		messageExtraManager = MessageExtraManager.getInstance();
		getFriendLocation();
	}
	
	private void getFriendLocation() {
		String url = "http://app.example/api.php//Chat/get_share_location?";
		UrlString urlString = new UrlString(url);
		urlString.putExtra("id", mFriendEntity.getId());
		OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<FriendLocation>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(FriendLocation response) {
				if (response.getErr() == 0) {
					// Both strings must parse as decimals, or Double.parseDouble throws
					// NumberFormatException.
					LatLng latLng = new LatLng(Double.parseDouble(response.getContent().getLat()), Double.parseDouble(response.getContent().getLng()));
					drawRealtimePointRed(latLng);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmapView != null) {
			bmapView.onDestroy();
		}
	}
	
    private void drawRealtimePointRed(LatLng point){
    	if (mBaiduMap != null) {
    		Logger.e(TAG, "drawRealtimePointRed==" + point.toString());
        	MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
            msUpdate1 = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_red);
            // The marker sits at z-index 9 and can be dragged.
            overlay = new MarkerOptions().position(point).icon(realtimeBitmap).zIndex(9).draggable(true);
            addUploadMarker();
		}
    }
    
    public static void addUploadMarker() {
    	if (mBaiduMap != null) {
    		// Clearing first removes earlier overlays, so only the newest marker stays after each
    		// call.
    		mBaiduMap.clear();
            if (msUpdate1 != null)
                mBaiduMap.setMapStatus(msUpdate1);
            if (overlay != null)
                mBaiduMap.addOverlay(overlay);
		}
	}
    
    public void chat2friend(FriendEntity friendEntity) {
    	G.targetName = mFriendEntity.getDisplay_name();
    	
    	MyCar.ContentEntity contentEntity = myCarManager.queryCar(mFriendEntity.getAid());
    	
    	MessageExtra messageExtra = new MessageExtra();
    	// The car thumbnail for the friend's aid is used when MyCarManager has one, else the
    	// current user's avatar.
    	if (contentEntity != null) {
    		messageExtra.setAvatar(contentEntity.getCar_thumb());
		} else {
			messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
		}
    	messageExtra.setTarget_avatar(mFriendEntity.getAvatar());
    	// mid and aid arrive as strings and must hold integers, or parseInt throws.
    	messageExtra.setMid(Integer.parseInt(mFriendEntity.getMid()));
    	messageExtra.setTarget_mid(mFriendEntity.getFriend_mid());
    	messageExtra.setAid(Integer.parseInt(mFriendEntity.getAid()));
    	messageExtra.setTarget_aid(mFriendEntity.getFriend_aid());
    	messageExtra.setName(mFriendEntity.getAid_display_name());
    	messageExtra.setTarget_name(mFriendEntity.getTrue_name());
    	
    	messageExtraManager.addMessageExtra(messageExtra);
    	
        // Chat user ids are the numeric mids turned into strings; both sides are cached so the
        // chat shows names and avatars.
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(""+ messageExtra.getMid(), messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(""+ messageExtra.getTarget_mid(), messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));
    	
    	Logger.e(TAG, "messageExtra==" + messageExtra.toString());
    	// The chat opens with the target mid as its id and the target name as its title.
    	RongIM.getInstance().startPrivateChat(context, ""+ messageExtra.getTarget_mid(), messageExtra.getTarget_name());
	}
}
