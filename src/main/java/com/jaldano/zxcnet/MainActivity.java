/*
 * Hosts the main screen's five tab fragments, which are added once and then switched by showing
 * one and hiding the rest. A static instance and a stored last location let static callers push
 * location fixes and track query results to the map fragment. System messages arrive through a
 * listener registered at creation. Intents received at creation or on reuse can jump to the
 * broadcast tab and replay a stored share intent.
 */
package com.jaldano.zxcnet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.TraceLocation;
import com.google.gson.Gson;
import com.jaldano.zxcnet.base.BaseFragmentActivity;
import com.jaldano.zxcnet.beabs.TrackHistoryPoint;
import com.jaldano.zxcnet.listener.ReceiveSystemMessageListener;
import com.jaldano.zxcnet.ui.fragment.BroadcastFragment;
import com.jaldano.zxcnet.ui.fragment.ContactsFragment;
import com.jaldano.zxcnet.ui.fragment.MainMapFragment;
import com.jaldano.zxcnet.ui.fragment.MessageFragment;
import com.jaldano.zxcnet.ui.fragment.MyInfoFragment;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.G;

/**
 * 首页：地图、广播、消息、通讯录、我的
 */
public class MainActivity extends BaseFragmentActivity implements ReceiveSystemMessageListener, View.OnClickListener {
    /**
     * Set in onCreate, and cleared in onDestroy only while it still points to the activity being
     * destroyed.
     */
    public static MainActivity instance;
    public static final int NAVIGATION_CODE = 1;
    public static final int BROADCAST_CODE = 2;
    /**
     * Holds the last fix received, kept even when no activity exists, and used by onBackPressed to
     * recenter the map. It may be null before the first fix.
     */
    public static TraceLocation traceLocation;

    private MainMapFragment mainMapFragment;
    private BroadcastFragment broadcastFragment;
    public ContactsFragment contactsFragment;
    public MyInfoFragment myInfoFragment;
    /**
     * The order must match the tab ids in onCreate, because showTab uses one index for both
     * arrays.
     */
    private Fragment[] fragments;
    private TextView[] tabs = new TextView[5];
    private TextView unreadTv;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        mainMapFragment = new MainMapFragment();
        broadcastFragment = new BroadcastFragment();
        contactsFragment = new ContactsFragment();
        myInfoFragment = new MyInfoFragment();
        // The message fragment is referenced only from this array.
        fragments = new Fragment[]{mainMapFragment, broadcastFragment, new MessageFragment(), contactsFragment, myInfoFragment};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All fragments are added in one transaction. After that, tabs only show and hide them, so
        // each fragment keeps its state.
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.commit();
        int[] ids = {R.id.main_tab_map, R.id.main_tab_broadcast, R.id.main_tab_message, R.id.main_tab_contacts, R.id.main_tab_my};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        unreadTv = (TextView) findViewById(R.id.main_unread_tv);
        // Registers for system messages; onDestroy unregisters.
        App.mMyReceiveMessageListener.setReceiveSystemMessageListener(this);
        showTab(0);
        doAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doAction(intent);
    }

    private void doAction(Intent intent) {
        // Action 13 switches to the broadcast tab, and the refresh runs only once that fragment
        // has a view.
        if (intent.getIntExtra("action", 0) == 13) {//收到的广播
            showTab(1);
            if (broadcastFragment.getView() != null) {
                broadcastFragment.refreshBroadcastReceive();
            }
        }
        if (G.shareIntent != null) {//登录前打开的分享轨迹
            // The stored intent is cleared after it starts so that it runs only once.
            startActivity(G.shareIntent);
            G.shareIntent = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the map tab is visible and not in its upload screen, Back recenters on the last
        // location instead of leaving the activity.
        if (!mainMapFragment.isHidden() && !mainMapFragment.isInUploadFragment) {//地图回到实时位置
            mainMapFragment.reset(traceLocation);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched to the clicked view by identity.
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // The chosen tab's text turns green and the others turn gray.
            tabs[i].setTextColor(i == index ? Color.parseColor("#66AA18") : Color.GRAY);
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data shows the navigation button, while the broadcast request also
        // needs result code 5.
        if (requestCode == NAVIGATION_CODE && data != null) {
            mainMapFragment.toShowNavigationBtn();
        } else if (requestCode == BROADCAST_CODE && resultCode == 5) {
            broadcastFragment.showSendBroadcastFragment();
        }
    }

    public void refreshBroadcastSend() {
        broadcastFragment.refreshBroadcastSend();
    }

    public void refreshBroadcastHouse() {
        broadcastFragment.refreshBroadcastHouse();
    }

    /**
     * 请求一次定位
     */
    public void getLocation() {
        Intent intent = new Intent(ACTION.Data_Main);
        // Requests one fix through an app broadcast that carries ActionCode 4.
        intent.putExtra("ActionCode", 4);
        sendBroadcast(intent);
    }

    public void showCarLocation(LatLng latLng) {
        showTab(0);
        mainMapFragment.toShowCarLocation(latLng);
    }

    public void receiveUnreadCount(int count) {
        // Prefixing "" turns the int into text, and a count of zero or less hides the badge.
        unreadTv.setText("" + count);
        unreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 定位结果（主线程调用）
     */
    public static void onReceiveLocation(TraceLocation location) {
        // The fix is stored before the instance check so that a later activity can still use it.
        traceLocation = location;
        if (instance != null) {
            instance.mainMapFragment.onReceiveLocation(location);
        }
    }

    /**
     * 历史轨迹查询结果（主线程调用）
     */
    public static void onTrackQueryHistoryTrackCallback(String json) {
        if (instance != null) {
            // The JSON is parsed only when an activity exists to receive it.
            instance.mainMapFragment.onTrackQueryHistoryTrackCallback(new Gson().fromJson(json, TrackHistoryPoint.class));
        }
    }

    @Override
    public void doUpdate(int biz) {
        // Only biz 0 is handled, and only once the broadcast fragment has a view.
        if (biz == 0 && broadcastFragment.getView() != null) {//收到广播
            broadcastFragment.refreshBroadcastReceive();
        }
    }

    @Override
    public void doUpdateFriend() {
        contactsFragment.friendFragment.updateFriend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer activity may already have replaced instance, and this check leaves that activity
        // and its listener registration in place.
        if (instance == this) {
            instance = null;
            App.mMyReceiveMessageListener.setReceiveSystemMessageListener(null);
        }
    }
}
