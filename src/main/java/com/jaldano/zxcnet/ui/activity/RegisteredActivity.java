/*
 * Runs phone-number registration, either for a plain account or for one linked to a third-party
 * login whose openid, unionid, nickname and optional mobile arrive in the intent. Typing an
 * 11-character phone makes the presenter check whether the number exists, and its isExist callback
 * decides whether the code and next buttons can be used. Asking for a code starts the shared
 * countdown and asks the presenter to send one; the code the presenter reports back through
 * getCode is kept for comparison. Next checks the form locally and calls one of two presenter
 * registration methods, and on success doNext saves the login data and moves on to name editing.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.presenter.RegisteredPresenter;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.GetMD5;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.TimeCount;
import com.jaldano.zxcnet.view.RegisteredView;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseLoginActivity implements RegisteredView, TimeCount.TimeTick {
    private static String TAG = "RegisteredActivity";
    private EditText phoneEt, codeEt, passwordsEt, passwordsAgainEt;
    private Button getCodeBtn, doNextBtn;
    private CheckBox checkBox;
    /**
     * Set to true in initView when the intent carries a mobile, and passed on to the linked
     * registration.
     */
    private boolean isoldmember = false;
    private String openid = "";
    private String unionid = "";
    private String nikename = "";
    private String phone, code, password, passwordAgain;
    /**
     * Holds the code the presenter reported. It stays null until a code has been asked for, so
     * next fails its checks before that.
     */
    private String getCode = null;
    private String userPhone;
    /**
     * Static, so every instance shares one countdown. onCreate points its tick callback at the
     * current activity, and onDestroy cancels it and clears the callback.
     */
    public static TimeCount time = TimeCount.createTimeIick();

    private AlertDialog dlg;
    private RegisteredPresenter registeredPresenter;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftback:
                    // Puts the code button label back before leaving, since the countdown may
                    // still be showing the remaining seconds.
                    if (getCodeBtn != null) {
                        getCodeBtn.setText(getString(R.string.getSecurityCode));
                        getCodeBtn.setClickable(true);
                    }
                    finish();
                    break;
                case R.id.registered_getcode_btn: //获取验证码
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    // The countdown starts before the request, so the button is locked even if the
                    // request fails.
                    time.start();
                    registeredPresenter.getCode();
                    break;
                case R.id.registered_next_btn: //下一步
                    phone = phoneEt.getText().toString();
                    code = codeEt.getText().toString();
                    password = passwordsEt.getText().toString();
                    passwordAgain = passwordsAgainEt.getText().toString();
                    // The checks run in order and stop at the first failure, which is only logged.
                    // The phone must be exactly 11 characters, the code must be filled in and
                    // equal the stored one, and both passwords must match and have at least 6
                    // characters.
                    if (EmptyUtil.isStringEmpty(phone) || phone.length() != 11) {
                        Logger.e(TAG, "手机号码");
                        return;
                    }
                    if (EmptyUtil.isStringEmpty(code)) {
                        Logger.e(TAG, "验证码");
                        return;
                    }
                    if (EmptyUtil.isStringEmpty(getCode) || !getCode.equals(code)) {
                        Logger.e(TAG, "验证码");
                        return;
                    }
                    if (EmptyUtil.isStringEmpty(password) || EmptyUtil.isStringEmpty(passwordAgain) || !password.equals(passwordAgain) || password.length() < 6) {
                        Logger.e(TAG, "密码");
                        return;
                    }
                    imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    // An empty openid means a plain registration. Otherwise the account is linked
                    // to the third-party login, with a flag saying whether the phone belonged to
                    // an existing member.
                    if (EmptyUtil.isStringEmpty(openid)) {
                        registeredPresenter.Registered();
                    } else {
                        registeredPresenter.RegisteredWX(isoldmember);
                    }
                    break;
                case R.id.registered_protocol://注册协议
                    startActivity(new Intent(RegisteredActivity.this, ProtocolActivity.class));
                    break;
            }
        }
    };
    /**
     * Member id delivered by doNext and saved as a string in doLogin.
     */
    private int mid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        registeredPresenter = new RegisteredPresenter(this);
        time.setmTick(this);
        // These extras can be absent for a plain registration.
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
        nikename = getIntent().getStringExtra("nickname");
        userPhone = getIntent().getStringExtra("mobile");
        initView();
        initEvent();
    }

    private void initView() {

        phoneEt = (EditText) findViewById(R.id.registered_phone);
        codeEt = (EditText) findViewById(R.id.registered_code);
        passwordsEt = (EditText) findViewById(R.id.registered_passwords);
        passwordsAgainEt = (EditText) findViewById(R.id.registered_passwords_again);
        if (EmptyUtil.isStringNotEmpty(userPhone)) {//如果是已有会员
            isoldmember = true;
            phoneEt.setText(userPhone);
        }
        getCodeBtn = (Button) findViewById(R.id.registered_getcode_btn);
        doNextBtn = (Button) findViewById(R.id.registered_next_btn);
        checkBox = (CheckBox) findViewById(R.id.registered_checkbox);
        getCodeBtn.setOnClickListener(onClickListener);
        doNextBtn.setOnClickListener(onClickListener);
        findViewById(R.id.registered_protocol).setOnClickListener(onClickListener);
        initTitle(onClickListener, getString(R.string.registered));
    }

    private void initEvent() {
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The next button follows the agreement box, so it can't be turned on without
                // ticking the box.
                if (checkBox.isChecked()) {
                    doNextBtn.setEnabled(true);
                } else {
                    doNextBtn.setEnabled(false);
                }
            }
        });
        //输入用户手机号请求服务器,用户是否存在
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit turns off both buttons until the presenter confirms the number is
                // free, so a changed number must be checked again. Only exactly 11 characters
                // starts the check; a 10- or 12-character entry leaves both buttons off.
                getCodeBtn.setEnabled(false);
                doNextBtn.setEnabled(false);
                userPhone = s.toString();
                if (userPhone.length() == 11) {
                    //检测参数
                    registeredPresenter.checkPhone();
                }
            }
        });
    }

    @Override
    public void doNext(int mid) {
        // mid must be stored before doLogin reads it. Phone and password are the values captured
        // when next was pressed.
        this.mid = mid;
        doLogin();
        startActivity(new Intent(RegisteredActivity.this, My_EditNameActivity.class));
        finish();
    }

    private void showLogin() {
        // The dialog is built once and reused on later calls. Yes saves the login data, and No
        // opens the login screen and closes this one.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(context).create();
            dlg.setTitle("温馨提示");
            dlg.setMessage("注册成功，是否直接登录");
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogin();
                        }
                    });

            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dlg.cancel();
                            startActivity(new Intent(RegisteredActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
            dlg.show();
        } else {
            dlg.show();
        }
    }

    /**
     * 登录
     */
    private void doLogin() {
        SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        SharedPreferences.Editor et = sp.edit();
        et.putString("mobile", phone); //手机号码
        et.putString("mid", mid + "");
        //密码
        String pass = GetMD5.getMD5(password);
        et.putString("password", pass);
        et.putBoolean("isLogin", true);

        // commit writes synchronously, so the data is in place before doNext starts the next
        // screen.
        et.commit();
        toastShort("注册成功，请重新登录");
    }

    @Override
    public void showToast(String msg) {
        toastShort(msg);
    }

    @Override
    public void getCode(String code) {
        // The reported code is compared with what the user typed when next is pressed.
        this.getCode = code;
    }

    @Override
    public void isExist(boolean isexist) {
        if (isexist) {
            toastShort("用户已存在");
            // An existing number keeps the code button off, and next stays off as afterTextChanged
            // left it.
            getCodeBtn.setEnabled(false);
        } else {
            getCodeBtn.setEnabled(true);
            // A free number turns next back on only if the agreement box is ticked.
            doNextBtn.setEnabled(checkBox.isChecked());
        }
    }

    @Override
    public String getPhone() {
        // The presenter reads form values through these getters at call time, so they give the
        // current text.
        return phoneEt.getText().toString();
    }

    @Override
    public String getMsgCode() {
        return codeEt.getText().toString();
    }

    @Override
    public String getPasswords() {
        return passwordsEt.getText().toString();
    }

    @Override
    public String getOpenid() {
        return openid;
    }

    @Override
    public String getUnionid() {
        return unionid;
    }

    @Override
    public String getNikeName() {
        return nikename;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (getCodeBtn != null) {
            getCodeBtn.setClickable(false);
            // The remaining time is passed in whole seconds, e.g. 59500 ms gives 59.
            getCodeBtn.setText(getString(R.string.waitGetCode, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (getCodeBtn != null) {
            getCodeBtn.setText(getString(R.string.getSecurityCode));
            getCodeBtn.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the callback stops the shared countdown from calling into a
        // destroyed screen.
        time.cancel();
        time.setmTick(null);
    }
}
