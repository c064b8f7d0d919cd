/*
 * Shows friend requests, loaded from the local FriendRequestManager store each time the screen
 * resumes. If the store is empty, it fetches requests from the server, adds them to the list in
 * reverse order and saves them in the store. Tapping a row opens the accept screen only for a
 * request with add_direction 1 and isaccept 0 that is less than 30 days old. A static reference to
 * the running instance is kept from onCreate to onDestroy so other code can reach it.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.adapter.RequestAdapter;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.data.FriendRequestManager;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的请求
 */
public class RequestListActivity extends BaseActivity {
    private ListView requestList;

    /**
     * Shared with the adapter, so the list is changed in place and the adapter notified instead of
     * the list being replaced.
     */
    private List<FriendEntity> friendEntityList = new ArrayList<>();

    private RequestAdapter requestAdapter;
    private FriendRequestManager friendRequestManager;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_list);
        requestList = (ListView) findViewById(R.id.request_list);
        initTitle(getString(R.string.friend_request));

        requestAdapter = new RequestAdapter(this, friendEntityList);
        requestList.setAdapter(requestAdapter);
        instance = this;
        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cutoff is in seconds: now minus 30 days, or 2,592,000 s. With now at
                // 1,700,000,000 the cutoff is 1,697,408,000, so a ctime of 1,698,000,000 passes
                // and 1,697,000,000 does not. ctime must be a numeric string, or parseLong throws.
                long time = System.currentTimeMillis() / 1000 - 30 * 24 * 3600;
                if (friendEntityList.get(position).getAdd_direction() == 1
                        && friendEntityList.get(position).getIsaccept() == 0
                        && time < Long.parseLong(friendEntityList.get(position).getCtime())) {
                    Intent intent = new Intent(context, AgreeFriendQuestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friend", friendEntityList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    public void getData() {
        // Posting to the handler created with the activity runs the reload after the current
        // lifecycle callback returns.
        handler.post(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The manager is fetched on the first run and reused after that.
            if (friendRequestManager == null) {
                friendRequestManager = FriendRequestManager.getInstance();
            }
            // Clearing before reloading keeps repeated resumes from duplicating entries.
            friendEntityList.clear();
            friendEntityList.addAll(friendRequestManager.queryFriendRequest());
            Logger.e(TAG, "friendEntityList--" + friendEntityList.size());
            requestAdapter.notifyDataSetChanged();
            for (FriendEntity friendEntity : friendEntityList) {
                Logger.e(TAG, "friendEntity--" + friendEntity.getDisplay_name());
            }
            // The server is asked only when the local store is empty; otherwise the stored
            // requests are shown as they are.
            if (EmptyUtil.isCollectionEmpty(friendEntityList)) {
                getFriendRequest();
            } else {
                Logger.e(TAG, "friendEntity-size-" + friendEntityList.size());
            }
        }
    };

    private void getFriendRequest() {
        UrlString urlString = new UrlString("http://app.api-server.example/api.php//Chat/friend_add_requests?");
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<Friend>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Friend response) {
                if (response.getErr() == 0 && EmptyUtil.isCollectionNotEmpty(response.getContent())) {
                    // Walks from the last element down, so the server order is reversed in the
                    // list, e.g. [a, b, c] is added as c, b, a.
                    for (int i = response.getContent().size() - 1; i >= 0; i--) {
                        friendEntityList.add(response.getContent().get(i));
                    }
                    // The whole response is saved, so the next resume reads it from the store
                    // instead of the network.
                    friendRequestManager.addFriendRequest(response);
                    requestAdapter.notifyDataSetChanged();
                } else {
                    // Both an error code and an empty content list show the server message.
                    toastShort(response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no such screen is
     * alive.
     */
    private static RequestListActivity instance;

    public static RequestListActivity getInstance() {
        return instance;
    }

    public void setInstance(RequestListActivity instance) {
        RequestListActivity.instance = instance;
    }
}
