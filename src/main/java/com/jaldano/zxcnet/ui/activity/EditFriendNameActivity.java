/*
 * Lets the user rename a friend. The field is prefilled from the "nameStr" extra. A watcher keeps
 * nameStr in step with the text. On click the name must be 4 to 12 GBK bytes long, or the field
 * plays a shake animation. A valid name is sent with the friend "id" in an async GET. When the
 * reply has err 0, the local FriendManager record is updated and the screen closes. Any other
 * non-null reply shows its msg as a toast.
 */
package com.jaldano.zxcnet.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.data.FriendManager;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.UrlString;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class EditFriendNameActivity extends BaseActivity {

    /**
     * Holds the latest text, set by the watcher and again on click, and later passed to doUpdate
     * and FriendManager.
     */
    private String nameStr;

    private EditText nameEt;

    private Button button;

    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_name);
        id = getIntent().getStringExtra("id");
        nameStr = getIntent().getStringExtra("nameStr");
        nameEt = (EditText) findViewById(R.id.my_edit_name);
        button = (Button) findViewById(R.id.my_edit_name_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameStr = nameEt.getText().toString();
                // Bounds are in GBK bytes: "ab" is 2 and fails, "张三" is 4 and passes, and seven
                // Chinese characters are 14 and fail.
                if (EmptyUtil.isStringEmpty(nameStr) || getLength(nameStr) < 4 || getLength(nameStr) > 12) {
                    YoYo.with(Techniques.Tada)
                            .duration(700).playOn(findViewById(R.id.my_edit_name));
                } else {
                    doUpdate();
                }
            }
        });
        initTitle(getString(R.string.friend_name_title));
        // The prefill comes before the watcher is attached, and the cursor is put after the last
        // character.
        if (EmptyUtil.isStringNotEmpty(nameStr)) {
            nameEt.setText(nameStr);
            nameEt.setSelection(nameStr.length());
        }
        nameEt.addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            nameStr = s.toString();
        }
    };

    // Length in GBK bytes, so a Chinese character counts as two
    private int getLength(String s) {
        int valueLength = 0;
        try {
            // If GBK is unsupported the length stays 0, which fails the 4-byte minimum, so the
            // name is rejected.
            valueLength = s.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return valueLength;
    }

    private void doUpdate() {
        String url = "http://app.example/api.php/Chat/chg_nickname?";
        UrlString urlString = new UrlString(url);
        // The "id" extra is sent as is; it defaults to "" but becomes null when the extra is
        // missing.
        urlString.putExtra("id", id);
        urlString.putExtra("nickname", nameStr);
        showWait(true);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<JSONObject>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only hides the wait dialog; no message reaches the user.
                showWait(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                showWait(false);
                // err 0 means success; a null response matches neither branch and only hides the
                // dialog.
                if (response != null && response.optInt("err") == 0) {
                    FriendManager mFriendManager = FriendManager.getInstance();
                    mFriendManager.updateFriendName(id, nameStr);
                    finish();
                } else if (response != null) {
                    toastShort(response.optString("msg"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
