/*
 * Lets the user write a broadcast message of up to 100 characters, by typing or by voice input,
 * and post it to the server. The save button is enabled or disabled from the logged-in user's
 * limitation flag. A text watcher keeps a character counter up to date and cuts the text off at
 * 100 characters. Posting disables the save button until the request finishes; on success the
 * screen closes and the main activity's broadcast list is refreshed.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.XunfieHelper;

/**
 * 创建广播
 */
public class CreateBroadcastActivity extends BaseActivity {
    private Button rightBtn;
    private EditText mEditText;
    private ImageButton voiceBtn;
    private XunfieHelper xunfieHelper;
    private TextView countTv;
    /**
     * A copy of the current text, updated by the text watcher after every edit.
     */
    private String content="";
    private TextView tipTv;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_broadcast);
        mEditText = (EditText) findViewById(R.id.broadcast_create_et);
        countTv= (TextView) findViewById(R.id.broadcast_create_count_tv);
        tipTv= (TextView) findViewById(R.id.broadcast_create_tip_tv);
        rightBtn = (Button) findViewById(R.id.right);
        // iflimitation 0 clears the tip, 1 leaves the layout's default tip, and any other value
        // shows the not-allowed tip and disables saving for this visit.
        if(UserInfo.getInstance().getUser().getIflimitation()==0){//无限制
            tipTv.setText("");
        }else if(UserInfo.getInstance().getUser().getIflimitation()==1){//积分限制
        }else{
            tipTv.setText(getString(R.string.Create_Broadcast_No));
            rightBtn.setEnabled(false);
        }
        voiceBtn = (ImageButton) findViewById(R.id.broadcast_create_voice);
        rightBtn.setText(getString(R.string.save));
        initTitle(getString(R.string.Create_Broadcast));
        voiceBtn.setOnClickListener(mOnClickListener);
        rightBtn.setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.e(TAG,"s===" +s);
                content=s.toString();
                if(!EmptyUtil.isStringEmpty(content)) {
                    // Going over 100 characters puts back the first 100. This change calls
                    // afterTextChanged again: for example, pasting to 105 characters leads to a
                    // second pass with 100, which sets the counter to 100/100.
                    if(content.length()>100){
                        mEditText.setText(content.substring(0,100));
                    }else {
                        countTv.setText(content.length() + "/100");
                    }
                }else {
                    // Reached when EmptyUtil reports the text empty, for example after the user
                    // deletes all of it.
                    countTv.setText("0/100");
                }
            }
        });
    }
    //=========================点击事件监听==============================================
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.right:
                    CreateBroadcast();
                    break;
                case R.id.broadcast_create_voice:
                    // The voice helper is made once, bound to this activity and the edit text, and
                    // started again on each press.
                    if (xunfieHelper == null)
                        xunfieHelper = new XunfieHelper(CreateBroadcastActivity.this,
                                mEditText);
                    xunfieHelper.start();
                    break;
            }
        }
    };

    private void CreateBroadcast() {
        if (EmptyUtil.isStringEmpty(mEditText.getText().toString())) {
            toastShort(getString(R.string.Create_Broadcast_null));
        } else {
            showWait(true);
            // Disabling the button while the request is in flight stops a double tap from posting
            // the same message twice.
            rightBtn.setEnabled(false);
            UrlString urlString = new UrlString("http://app.carlink.example/api.php//Broadcast/create?");
            urlString.putExtra("content", mEditText.getText().toString());
            OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
                @Override
                public void onError(Request request, Exception e) {
                    showWait(false);
                    // The button is enabled again on a network error, so the user can retry with
                    // the text kept.
                    rightBtn.setEnabled(true);
                }

                @Override
                public void onResponse(BaseData response) {
                    toastShort(response.getMsg());
                    showWait(false);
                    rightBtn.setEnabled(true);
                    // Only err 0 closes the screen and refreshes the broadcast list; on other
                    // codes the server message is shown and the text stays for editing.
                    if (response.getErr() == 0) {
                        finish();
                        MainActivity.getInstance().refreshBroadcastHouse();//刷新喇叭
                    }
                }
            });
        }
    }
}
