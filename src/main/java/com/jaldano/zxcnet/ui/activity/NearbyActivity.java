/*
 * Shows nearby vehicles in a list that the search box filters by display name, and opens a private
 * chat with the tapped entry. On create it sends a broadcast that asks for a real-time location
 * and shows a wait indicator. The location comes back as a row behind the location content URI,
 * which LocationObserver watches only between onResume and onPause. Each location row that
 * onChange reads is parsed into TraceHistory.traceLocation and triggers an HTTP fetch. The fetch
 * fills contentEntityList, and filterData copies the matching subset into showList, which is the
 * list the adapter renders.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.trace.TraceLocation;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.NearbyAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.base.SearchEditText;
import com.jaldano.zxcnet.beabs.MessageExtra;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Nearby;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.data.ContentProvider.ContentProviderManager;
import com.jaldano.zxcnet.data.MessageExtraManager;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.XunfieHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity {
    private String TAG = "";
    private ListView listView;
    private NearbyAdapter nearbyAdapter;
    /**
     * Holds the full result of the latest fetch. It is never rendered directly, only through
     * filterData.
     */
    private List<Nearby.ContentEntity> contentEntityList = new ArrayList<>();
    /**
     * This is the same list instance given to NearbyAdapter, so it is changed in place with clear
     * and addAll, followed by notifyDataSetChanged, rather than being reassigned.
     */
    private List<Nearby.ContentEntity> showList = new ArrayList<>();
    private SearchEditText searchEditText;
    private XunfieHelper xunfieHelper;
    private MessageExtraManager messageExtraManager;
    private MyCarManager myCarManager;
    private IntentFilter intentFilter;
    private LocationObserver locationObserver;
    private ContentResolver contentResolver;
    /**
     * Set by each observer query and closed at the end of that onChange.
     */
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        listView = (ListView) findViewById(R.id.nearby_lv);
        initTitle(getString(R.string.nearby));
        nearbyAdapter = new NearbyAdapter(this, showList);
        myCarManager = MyCarManager.getInstance();
        messageExtraManager = MessageExtraManager.getInstance();
        listView.setAdapter(nearbyAdapter);

        searchEditText = (SearchEditText) findViewById(R.id.nearby_search_et);
        // Creates the XunfieHelper on the first right-side click, bound to the search box, and
        // reuses it for every later click.
        searchEditText.addRightClick(new SearchEditText.RightClick() {
            @Override
            public void onRightClick() {
                if (xunfieHelper == null) {
                    xunfieHelper = new XunfieHelper(NearbyActivity.this, searchEditText);
                }
                xunfieHelper.start();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the already-fetched list on every keystroke; no new request is made.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is consumed, so the search box does not act on it; all
                // other events pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chat2friend(position);
            }
        });
        // The Handler is created on the main thread, so onChange runs there and can update views
        // and show toasts.
        locationObserver = new LocationObserver(new Handler());
        // The wait indicator is cleared only in getData's callbacks.
        showWait(true);
        getRealTimeLocation();
        // The resolver is set here, and onCreate always runs before onResume, so it is ready when
        // onResume registers the observer.
        contentResolver = ContentProviderManager.getInstance().getContentResolver();

    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyForDescendants is true, so changes to any URI below the location path also call
        // onChange.
        contentResolver.registerContentObserver(Uri.parse("content://com.jaldano.zxcnet/location"), true, locationObserver);

    }

    private void getRealTimeLocation() {
        // The location reply does not come back through this broadcast but through the observed
        // content URI. Integer.parseInt throws NumberFormatException if the user's mid is not
        // numeric.
        Intent intent = new Intent(ACTION.Data_Main);
        intent.putExtra("ActionCode", 12);
        intent.putExtra("aid", Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getData(double lng, double lat) {
        // The lng, lat and G.drive_aid values are added as query parameters, and the typed
        // callback receives the response parsed as a Nearby.
        UrlString urlString = new UrlString("http://app.example/api.php//Map/nearby_cars?");
        urlString.putExtra("lng", lng);
        urlString.putExtra("lat", lat);
        urlString.putExtra("aid", G.drive_aid);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<Nearby>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
                toastShort("响应超时，请重新查询");
            }

            @Override
            public void onResponse(Nearby result) {
                // Replaces the list rather than appending to it, then reapplies the current search
                // text so the filter survives each refresh.
                contentEntityList.clear();
                contentEntityList.addAll(result.getContent());
                filterData(searchEditText.getText().toString());
                showWait(false);
                // An empty result has already cleared the list before this toast appears.
                if (EmptyUtil.isCollectionEmpty(result.getContent())) {
                    toastShort("查询无结果");
                }

            }
        });
    }

    /**
     * Matching is a case-sensitive substring test on the display name. For example, "A1" matches
     * "CarA12" but not "cara12". Empty text, as EmptyUtil judges it, shows every entry.
     */
    private void filterData(String name) {
        if (EmptyUtil.isStringEmpty(name)) {
            showList.clear();
            showList.addAll(contentEntityList);
            nearbyAdapter.notifyDataSetChanged();
        } else {
            showList.clear();
            for (Nearby.ContentEntity contentEntity : contentEntityList) {
                if (contentEntity.getDisplay_name().contains(name)) {
                    showList.add(contentEntity);
                }
            }
            nearbyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        contentResolver.unregisterContentObserver(locationObserver);
    }

    public void chat2friend(int position) {
        // The position indexes showList, the filtered list, not contentEntityList.
        Nearby.ContentEntity nearbyEntity = showList.get(position);
        G.targetName = nearbyEntity.getDisplay_name();
        // Picks the sender's identity: if a car is stored for G.drive_aid, its thumbnail and name
        // are used; otherwise the user's own avatar and display name are used.
        MyCar.ContentEntity contentEntity = myCarManager.queryCar(G.drive_aid + "");
        MessageExtra messageExtra = new MessageExtra();
        if (contentEntity != null) {
            messageExtra.setAvatar(contentEntity.getCar_thumb());
            messageExtra.setName(contentEntity.getName());
        } else {
            messageExtra.setAvatar(UserInfo.getInstance().getUser().getAvatar());
            messageExtra.setName(UserInfo.getInstance().getUser().getDisplay_name());
        }
        messageExtra.setTarget_avatar(nearbyEntity.getLogo());
        messageExtra.setMid(Integer.parseInt(UserInfo.getInstance().getUser().getMid()));
        messageExtra.setTarget_mid(Integer.parseInt(nearbyEntity.getMid()));
        messageExtra.setAid(G.drive_aid);
        messageExtra.setTarget_aid(Integer.parseInt(nearbyEntity.getAid()));
        messageExtra.setTarget_name(nearbyEntity.getDisplay_name());
        // The pairing is stored before the chat opens.
        messageExtraManager.addMessageExtra(messageExtra);
        // Refreshes RongIM's user cache for both sides so the chat shows these names and avatars.
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(messageExtra.getMid() + "", messageExtra.getName(), Uri.parse(messageExtra.getAvatar())));
        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(messageExtra.getTarget_mid() + "", messageExtra.getTarget_name(), Uri.parse(messageExtra.getTarget_avatar())));
        Logger.e(TAG, "messageExtra==" + messageExtra.toString());
        RongIM.getInstance().startPrivateChat(context, messageExtra.getTarget_mid() + "", messageExtra.getTarget_name());
    }

    /**
     * Watches the location URI. Each change re-reads every row and acts on the rows whose Type
     * column is "TraceLocation".
     */
    private class LocationObserver extends ContentObserver {
        public LocationObserver(Handler handler) {
            super(handler);

        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Every matching row starts its own fetch. With several rows, the response that
            // arrives last decides the list, because onResponse replaces the list each time.
            cursor = contentResolver.query(Uri.parse("content://com.jaldano.zxcnet/location"), null, null, null, null);
            Log.e(TAG, "change---------------" + cursor.getCount());
            while (cursor.moveToNext()) {
                Log.e(TAG, "change---------------" + cursor.getString(cursor.getColumnIndex("TraceLocation")));
                Log.e(TAG, "change---------------" + cursor.getString(cursor.getColumnIndex("TrackQueryProcessed")));
                Log.e(TAG, "change---------------" + cursor.getString(cursor.getColumnIndex("TrackHistoryPoint")));
                if (cursor.getString(cursor.getColumnIndex("Type")).equals("TraceLocation")) {
                    TraceLocation traceLocation = new TraceLocation();
                    String allInfo = cursor.getString(cursor.getColumnIndex("TraceLocation"));
                    // The value holds latitude, then a hyphen, then longitude. For example,
                    // "30.5-114.3" gives latitude 30.5 and longitude 114.3.
                    traceLocation.setLatitude(Double.parseDouble(allInfo.split("-")[0]));
                    traceLocation.setLongitude(Double.parseDouble(allInfo.split("-")[1]));
                    TraceHistory.traceLocation = traceLocation;
                    // getData takes longitude first and latitude second, the reverse of the stored
                    // order.
                    getData(TraceHistory.traceLocation.getLongitude(), TraceHistory.traceLocation.getLatitude());
                }
            }
            cursor.close();
        }
    }
}
