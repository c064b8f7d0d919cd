/*
 * Creates a chat group with the name typed by the user. A press on the create button checks that
 * the field is not empty, then sends the name as group_name in an asynchronous request. A wait
 * indicator is shown until either callback runs, and the server's message is shown as a toast.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.beabs.CGroup;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

/**
 * 创建群
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {
    private Button createBtn = null;
    private TextView numTv, timeTv;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initTitle(getString(R.string.creategroup));
        numTv = (TextView) findViewById(R.id.create_group_num);
        timeTv = (TextView) findViewById(R.id.create_group_time);
        editText = (EditText) findViewById(R.id.create_group_et);
        createBtn = (Button) findViewById(R.id.create_group_create);
        createBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_group_create:
                // Empty input sends no request and only shows the prompt toast.
                if (EmptyUtil.isStringEmpty(editText.getText().toString())) {
                    toastShort("请输入群ID");
                } else {
                    showWait(true);
                    // The typed text is sent unchanged, with no trimming, as the group_name
                    // parameter.
                    UrlString urlString = new UrlString("http://app.carlink.example/api.php//Chat/group_create?");
                    urlString.putExtra("group_name", editText.getText().toString());
                    OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<CGroup>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showWait(false);
                        }

                        @Override
                        public void onResponse(CGroup response) {
                            Logger.e(TAG, "response==" + response);
                            showWait(false);
                            // The server's message is shown whatever the result; on err 0 the
                            // screen stays open and nothing more is done.
                            toastShort(response.getMsg());
                            if (response.getErr() == 0) {

                            }
                        }
                    });
                }
                break;
        }
    }

}
