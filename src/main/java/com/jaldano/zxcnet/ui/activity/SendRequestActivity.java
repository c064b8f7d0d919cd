/*
 * Lets the user send a friend request, with a greeting, to a member passed in the launching intent
 * under "memberEntity". onCreate reads that member before initView, because initView fills in the
 * member's name and circular avatar from it. Tapping the right title view builds a GET request to
 * the friend_add endpoint. When the response's "err" is 0, pending requests are refreshed through
 * MyReceiveMessageListener and the screen closes. The back button simply closes the screen.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.SearchMember;
import com.jaldano.zxcnet.listener.MyReceiveMessageListener;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.GlideCircleTransform;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友发送验证消息
 */
public class SendRequestActivity extends BaseActivity {

    private ImageView memberImg;
    private TextView memberNameTv,sendTv;
    private EditText sendContentEt;
    private SearchMember.ContentEntity memberEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendrequest);
        // This must run before initView, which dereferences memberEntity to show the name and
        // avatar.
        memberEntity= (SearchMember.ContentEntity) getIntent().getSerializableExtra("memberEntity");

        initView();

    }

    public void initView() {
       title = (TextView) findViewById(R.id.title);
       leftBtn = (ImageButton) findViewById(R.id.leftback);
       sendTv= (TextView) findViewById(R.id.right);
        memberNameTv= (TextView) findViewById(R.id.send_request_name);
        memberImg= (ImageView) findViewById(R.id.send_request_img);
        sendContentEt= (EditText) findViewById(R.id.send_request_content_et);

        sendTv.setOnClickListener(onClickListener);
        leftBtn.setOnClickListener(onClickListener);

        title.setText(getString(R.string.friend_add_sendrequest));

        memberNameTv.setText(memberEntity.getDisplay_name());
        // Glide shows the placeholder until the avatar loads, crops it to fill the view, then
        // clips it to a circle.
        Glide.with(context).load(memberEntity.getAvatar()).placeholder(R.drawable.friend_car_default)
                .centerCrop().transform(new GlideCircleTransform(context)).into(memberImg);

    }

    /**
     * One listener serves both title buttons and picks the action by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.leftback:
                    finish();
                    break;
                case R.id.right:
                    sendRequest();
                    break;
            }
        }
    };

    private void sendRequest(){

        // Without a member, nothing is sent and the tap has no effect.
        if(memberEntity!=null){
            //添加朋友的用户的ID，自己的ID
            UrlString urlString = new UrlString("http://api.friendserver.example/api.php//Chat/friend_add?");
            // A G.drive_aid of 0 means no override is set, so the logged-in user's aid is sent.
            // Any other value is sent in its place.
            if(G.drive_aid==0){
                urlString.putExtra("aid", UserInfo.getInstance().getUser().getAid());
            }else{
                urlString.putExtra("aid", G.drive_aid);
            }
            urlString.putExtra("friend_mid", memberEntity.getMid());//需要加的好友的mid
            urlString.putExtra("friend_aid", memberEntity.getAid());//好友的aid
            urlString.putExtra("greeting",sendContentEt.getText().toString());//问候语
            urlString.putExtra("source_from",1);

            // The wait indicator is cleared in both callbacks, so it comes down after either a
            // failure or a response.
            showWait(true);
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
                        // The server's message is shown whatever the result.
                        toastShort(jsonObject.optString("msg"));
                        // Only err 0 counts as success. Any other value leaves the screen open so
                        // the greeting can be sent again.
                        if(jsonObject.optInt("err")==0){

                            MyReceiveMessageListener.getRequests(false);
                            finish();
                        }else{
                            toastShort(jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
