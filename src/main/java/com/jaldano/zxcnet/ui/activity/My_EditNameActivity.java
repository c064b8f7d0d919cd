/*
 * Lets the signed-in user change their nickname. It prefills the current display name, accepts a
 * new one only when its GBK byte length is between 4 and 12, and sends it to the server. If
 * UserInfo holds no live login, the credentials saved in SharedPreferences are used to sign in
 * again first, and the update runs only after that succeeds. On a successful server reply the
 * cached User gets the new name. The screen closes, opening AddCarActivity first when MainActivity
 * has no instance.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.listener.OnLoginListener;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.model.impl.LoginModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.NetWorkCheck;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class My_EditNameActivity extends BaseLoginActivity {
    private static final int REQUEST_UPDATE_NAME = 4;

    private EditText nameEt;
    private Button button;
    private String nameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit_name);

        nameEt = (EditText) findViewById(R.id.my_edit_name);
        button = (Button) findViewById(R.id.my_edit_name_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameStr = nameEt.getText().toString();
                // The 4–12 limit counts GBK bytes, not characters. "张三" is 4 bytes and passes,
                // "ab" is 2 and fails, and six Chinese characters (12 bytes) pass while seven (14)
                // fail.
                if (!EmptyUtil.isStringEmpty(nameStr) && getLength(nameStr) >= 4 && getLength(nameStr) <= 12) {
                    doLogin();
                } else {
                    YoYo.with(Techniques.Tada).duration(700).playOn(findViewById(R.id.my_edit_name));
                }
            }
        });

        initTitle(getString(R.string.my_edit_name_title));
        // The prefill runs before the watcher is attached. nameStr is therefore set directly here
        // rather than through afterTextChanged.
        if (UserInfo.getInstance().getUser() != null) {
            nameStr = UserInfo.getInstance().getUser().getDisplay_name();
            if (EmptyUtil.isStringNotEmpty(nameStr)) {
                nameEt.setText(nameStr);
                nameEt.setSelection(nameStr.length());
            }
        }
        nameEt.addTextChangedListener(watcher);
    }

    /**
     * 获取字符长度（按GBK字节计算）
     */
    private int getLength(String value) {
        int valueLength = 0;
        try {
            valueLength = value.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return valueLength;
    }

    /**
     * Keeps nameStr in step with every edit. doUpdate sends nameStr, not the field text read at
     * click time.
     */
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

    /**
     * Upper-cases every lower-case letter and leaves everything else unchanged. A null input
     * yields an empty string. For example, "aB1-x" becomes "AB1-X".
     */
    public static String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(c);
                } else if (Character.isLowerCase(c)) {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns "" whenever EmptyUtil reports the input empty. Otherwise it uses the single-argument
     * URLEncoder.encode.
     */
    private String enCode(String str) {
        return EmptyUtil.isStringEmpty(str) ? "" : URLEncoder.encode(str);
    }

    /****
     * 网络请求从新登录再修改昵称
     */
    private void doLogin() {
        // The wait dialog is shown first, and every branch below closes it, either directly or
        // through doUpdate's callbacks.
        showWait(true);
        if (UserInfo.getInstance().isLogin()) {
            doUpdate();
        } else {
            SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
            if (sp.getBoolean("isLogin", false)) {
                // A network type of -1 from NetWorkCheck is treated as offline. The user then gets
                // the network error toast and no request is made.
                if (NetWorkCheck.getNetWorkType(App.getInstance()) != -1) {
                    String mobile = sp.getString("mobile", "");
                    String password = sp.getString("password", "");
                    LoginModel loginModel = new LoginModelImpl();
                    // Signs in again with the saved mobile and password. Only on success does the
                    // nickname update run. A failure just closes the dialog without a message.
                    loginModel.doLogin(mobile, password, new OnLoginListener() {
                        @Override
                        public void OnSuccessListener(User user) {
                            showWait(false);
                            doUpdate();
                        }

                        @Override
                        public void OnErrListener(String message) {
                            showWait(false);
                        }
                    });
                } else {
                    showWait(false);
                    toastShort(R.string.net_err);
                }
            } else {
                showWait(false);
                toastShort("请先登录");
            }
        }

    }

    private void doUpdate() {
        // Sends the nickname as a query parameter on an asynchronous GET. The callbacks below
        // close the wait dialog for both failure and response.
        UrlString urlString = new UrlString("http://service.example/api.php/Members/chg_nickname?");
        urlString.putExtra("nickname", nameStr);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showWait(false);
            }

            @Override
            public void onResponse(String response) {
                showWait(false);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // An "err" value of 0 (also the default when the key is absent) counts as
                    // success. Any other value shows the server's "msg" text and keeps the screen
                    // open.
                    if (jsonObject != null && jsonObject.optInt("err") == 0) {
                        User user = UserInfo.getInstance().getUser();
                        // The cached User is updated in place and stored back through setUser, so
                        // other screens read the new display name.
                        user.setDisplay_name(nameStr);
                        UserInfo.getInstance().setUser(user);
                        // With no MainActivity instance, the flow continues to AddCarActivity
                        // before this screen closes.
                        if (MainActivity.instance == null) {
                            Intent intent = new Intent(My_EditNameActivity.this, AddCarActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        toastShort(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
