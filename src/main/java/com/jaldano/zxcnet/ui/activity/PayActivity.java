/*
 * Lets the user spend credit on a paid action. It shows the credit held by the shared UserInfo
 * user, and on confirm it sends a GET to the URL that came in the intent. The path runs from the
 * click, through the credit check and pay(), which shows the wait indicator, to submit(), which
 * fires the async request whose callback hides the indicator. On a zero error code it takes 50
 * from the local credit, stores the user back, returns result code 5 and closes.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.BaseData;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.utils.UserInfo;

/**
 * 积分支付
 */
public class PayActivity extends BaseActivity {

    private TextView jifenTv;

    private Button paySubmitBtn, payCancelBtn;

    private String urlString, content;
    private int bcommunication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initTitle(getString(R.string.jifen_pay));

        // The request URL comes whole from the caller, and no query parameters are added here.
        urlString = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        bcommunication = getIntent().getIntExtra("bcommunication", 0);
        jifenTv = (TextView) findViewById(R.id.jifen_tv);
        jifenTv.setText(getString(R.string.jifen, UserInfo.getInstance().getUser().getCredit()));
        paySubmitBtn = (Button) findViewById(R.id.pay_submit);
        payCancelBtn = (Button) findViewById(R.id.pay_cancel);
        payCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without setting a result.
                PayActivity.this.finish();
            }
        });
        paySubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credit string is parsed as an int, so a credit of 49 stops here with a toast
                // and sends no request, while 50 or more goes on.
                if (Integer.parseInt(UserInfo.getInstance().getUser().getCredit()) < 50) {
                    toastShort(getString(R.string.jifen_not_ength));
                    return;
                }
                pay();
            }
        });
    }

    private void pay() {
        showWait(true);
        submit();
    }

    private void submit() {
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<BaseData>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(BaseData response) {
                showWait(false);
                toastShort(response.getMsg());
                // Only err 0 changes state; any other code just shows the server message and
                // leaves the screen open.
                if (response.getErr() == 0) {
                    // Credit is worked out locally instead of being read again from the server,
                    // e.g. 120 becomes 70.
                    int credit = Integer.parseInt(UserInfo.getInstance().getUser().getCredit()) - 50;
                    User user = UserInfo.getInstance().getUser();
                    user.setCredit(credit + "");
                    UserInfo.getInstance().setUser(user);
                    // Result code 5 lets the caller tell a finished payment apart from a cancel or
                    // back press.
                    setResult(5);
                    finish();
                }
            }
        });
    }
}
