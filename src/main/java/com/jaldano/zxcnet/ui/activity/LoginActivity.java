/*
 * Login screen: prefills the phone and a masked password from a saved session, validates input and
 * hands the actual sign-in to LoginPresenter, which reads the phone and hashed password back
 * through the LoginView getters. A registered UserObserver closes the screen when UserInfo
 * notifies, and onDestroy unregisters it. doUpdate routes to the RongIM conversation list, or to
 * MainActivity when no RongIM instance exists, then finishes. The screen also links to
 * registration and password recovery, and can start a WeChat authorization request.
 */
package com.jaldano.zxcnet.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.observer.UserObserver;
import com.jaldano.zxcnet.presenter.LoginPresenter;
import com.jaldano.zxcnet.ui.dialog.WaitDialog;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GetMD5;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.view.LoginView;

import io.rong.imkit.RongIM;

import java.util.Observable;

/**
 * 登录界面
 */
public class LoginActivity extends BaseLoginActivity implements LoginView {

    private static String TAG = "LoginActivity";
    private LoginPresenter loginPresenter = null;
    private Context context;
    private EditText phoneEt;
    private EditText passwordEt;
    private String password;
    /**
     * Holds the stored password value from a saved session. The field `password` starts equal to
     * it until the user edits the field.
     */
    private String defalutPassword;
    private boolean isFirst = false;
    /**
     * True while the password field still shows the masked placeholder for a saved session rather
     * than text the user typed.
     */
    private boolean isDefault = false;

    public WaitDialog dialog;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "11111111111111111111111111111111");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) initWindow();
        context = this;
        setContentView(R.layout.activity_login_new);
        loginPresenter = new LoginPresenter(this);
        phoneEt = (EditText) findViewById(R.id.login_phone_et);
        passwordEt = (EditText) findViewById(R.id.login_password_et);
        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        // With a saved session the field shows six asterisks, but the real value kept in
        // `password` is the stored string from preferences.
        if (sp.getBoolean("isLogin", false)) {
            phoneEt.setText(sp.getString("mobile", ""));
            passwordEt.setText("******");
            password = defalutPassword = sp.getString("password", "");
            isDefault = true;
        }

        // The watcher is attached after the prefill, so the masking setText above does not fire it
        // and overwrite `password` with asterisks. Any later edit replaces `password` with the
        // typed text and clears isDefault.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                password = s.toString();
                isDefault = false;
            }
        });
        // Any notification from UserInfo closes this screen before the base observer handling
        // runs.
        userObserver = new UserObserver() {

            @Override
            public void update(Observable observable, Object data) {

                finish();
                super.update(observable, data);
            }
        };
        UserInfo.getInstance().addObserver(userObserver);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void doUpdate() {

        // Opens the RongIM conversation list when a RongIM instance is available, otherwise
        // MainActivity. This screen finishes in both cases.
        if (RongIM.getInstance() != null) {

            RongIM.getInstance().startConversationList(this);
        } else {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showToast(String msg) {

        toastShort(msg);
    }

    @Override
    public void showWaitDialog(boolean isShow) {

        showWait(isShow);
    }

    @Override
    public String getPhone() {

        return phoneEt.getText().toString();
    }

    @Override
    public String getPassword() {

        // A 32-character value is sent unchanged, such as the stored value from a saved session.
        // Anything else is hashed first, so a typed "abc123" (6 characters) goes through GetMD5.
        if (password.length() == 32) {
            return password;
        } else {
            return GetMD5.getMD5(password);
        }
    }

    /**
     * Shared click handler for the buttons. Only registration and password recovery set an Intent.
     * Login and WeChat act directly and leave intent null, so the final check starts nothing for
     * them.
     */
    public void loginClick(View view) {

        Intent intent = null;

        switch (view.getId()) {
            case R.id.login_login_btn:
                // The phone must be exactly 11 characters. For example, "1380013800" (10
                // characters) shakes the field for 700 ms and shows a toast instead of logging in.
                if (EmptyUtil.isStringEmpty(phoneEt.getText().toString()) || phoneEt.getText().toString().length() != 11) {
                    YoYo.with(Techniques.Tada).duration(700).playOn(findViewById(R.id.login_phone_et));
                    toastShort("请输入手机号码");
                } else if (EmptyUtil.isStringEmpty(passwordEt.getText().toString())) {
                    YoYo.with(Techniques.Tada).duration(700).playOn(findViewById(R.id.login_password_et));
                    toastShort("请输入密码");
                } else if (App.IsNetWorkOk()) {
                    loginPresenter.login();
                } else {
                    toastShort("请检查网络");
                }
                break;
            case R.id.login_registered_btn:
                intent = new Intent(this, RegisteredActivity.class);
                break;
            case R.id.login_forget_btn:
                intent = new Intent(this, ForgetPasswordActivity.class);
                break;
            case R.id.wxlogin:
                dowxLogin();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Registers with the WeChat SDK, then sends a SendAuth request for the user-info scope. The
     * state string is returned with the authorization response so it can be matched to this
     * request.
     */
    private void dowxLogin() {
        regToWX();

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dowxLogin";
        api.sendReq(req);

    }

    /**
     * Creates a new IWXAPI on the application context and registers the app id each time a WeChat
     * login starts. api stays null until then.
     */
    private void regToWX() {
        api = WXAPIFactory.createWXAPI(getApplicationContext(),
                "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }


    @Override
    protected void showWait(boolean isShow) {

        if (isShow) {
            if (dialog == null) {
                dialog = new WaitDialog(this);
            }
            dialog.show();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Assigned in onCreate and removed from UserInfo in onDestroy. This keeps the UserInfo
     * singleton from calling finish on a destroyed activity.
     */
    UserObserver userObserver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        UserInfo.getInstance().deleteObserver(userObserver);
    }
}
