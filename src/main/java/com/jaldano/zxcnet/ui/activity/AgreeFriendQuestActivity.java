/*
 * Shows an incoming friend request, passed in the launching intent under "friend", and lets the
 * user accept or decline it through the server. onCreate binds the requester's name and round
 * avatar and wires the two buttons; each button sends an async GET carrying the request's id. When
 * accepted with err 0, the local request store is updated, a Friend is then fetched through
 * FriendModelImpl and stored via FriendManager, and the screen closes. When declined with err 0,
 * the request is marked declined locally and the screen closes at once.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.Friend;
import com.jaldano.zxcnet.beabs.FriendEntity;
import com.jaldano.zxcnet.data.FriendManager;
import com.jaldano.zxcnet.data.FriendRequestManager;
import com.jaldano.zxcnet.listener.OnGetFriendListener;
import com.jaldano.zxcnet.model.FriendModel;
import com.jaldano.zxcnet.model.impl.FriendModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreeFriendQuestActivity extends BaseActivity {

    private Button agreeBtn;
    private Button disagreeBtn;
    private TextView questFromTv;
    private FriendEntity friendEntity;
    private FriendRequestManager friendRequestManager;
    private ImageView memberImg;
    private TextView memberNameTv;
    private EditText sendContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a FriendEntity under "friend": its display name, avatar and id are
        // all read later with no null check.
        friendEntity = (FriendEntity) getIntent().getSerializableExtra("friend");
        // Shared store of pending requests; both handlers change it only after the server has
        // replied.
        friendRequestManager=FriendRequestManager.getInstance();

        setContentView(R.layout.activity_agree_friend_quest);
        questFromTv = (TextView) findViewById(R.id.add_friend_quest_tv);
        agreeBtn = (Button) findViewById(R.id.add_friend_agree);
        disagreeBtn = (Button) findViewById(R.id.add_friend_disagree);

        initTitle(getString(R.string.friend_add_request));

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e(TAG, "agree");
                accept_request();
            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e(TAG, "disagree");
                disagree_request();
            }
        });

        memberNameTv= (TextView) findViewById(R.id.send_request_name);
        memberImg= (ImageView) findViewById(R.id.send_request_img);
        sendContentEt= (EditText) findViewById(R.id.send_request_content_et);

        memberNameTv.setText(friendEntity.getDisplay_name());
        // The placeholder shows while the avatar loads, then centerCrop plus GlideCircleTransform
        // give a round image.
        Glide.with(context).load(friendEntity.getAvatar()).placeholder(R.drawable.friend_car_default).centerCrop()
                .transform(new GlideCircleTransform(context)).into(memberImg);
    }
    /**
     * Asks the server to approve the request whose id comes from friendEntity; the wait indicator
     * goes up before the call and is lowered in both callbacks, so a network error does not leave
     * it spinning.
     */
    private void accept_request() {
        UrlString urlString = new UrlString("http://app.server.example/api.php//Chat/friend_add_request_agree?");
        urlString.putExtra("id",friendEntity.getId());
        showWait(true);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(TAG, "response====" + response);
                showWait(false);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // optInt returns 0 when "err" is absent, so a reply without that field counts
                    // as success; any other value shows the server's "msg" and keeps the screen
                    // open.
                    if (jsonObject.optInt("err")==0){
                        // The local request list is changed only after the server confirms, so a
                        // failed call leaves it as it was.
                        friendRequestManager.acceptFriend(friendEntity.getId());
                        Logger.e(TAG, "friendRequestManager====" +friendRequestManager.queryFriendRequest().size());
                        FriendModel friendModel=new FriendModelImpl();
                        // The screen closes only when getFriend succeeds with a non-null Friend
                        // whose content collection is non-empty; an error or an empty result
                        // leaves it showing.
                        friendModel.getFriend(new OnGetFriendListener() {
                            @Override
                            public void OnSuccessListener(Friend friend) {
                                if (friend!=null && EmptyUtil.isCollectionNotEmpty(friend.getContent())){
                                    FriendManager friendManager=FriendManager.getInstance();
                                    friendManager.addFriend(friend);
                                    finish();
                                }
                            }

                            @Override
                            public void OnDelCallback(int id, int err, String msg) {}

                            @Override
                            public void refreshCallback(int err, String msg) {}

                            @Override
                            public void OnErrListener(String msg) {
                            }
                        });

                    } else {
                        toastShort(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Declines the request; unlike accept_request, a non-zero err shows no message and simply
     * leaves the screen open.
     */
    private void disagree_request() {
        UrlString urlString = new UrlString("http://app.server.example/api.php//Chat/friend_add_request_disagree?");
        urlString.putExtra("id",friendEntity.getId());
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(String response) {
                showWait(false);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.optInt("err")==0){
                        friendRequestManager.disacceptFriend(friendEntity.getId());
                        Logger.e(TAG, "friendRequestManager=222===" +friendRequestManager.queryFriendRequest().size());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        showWait(true);
    }
}
