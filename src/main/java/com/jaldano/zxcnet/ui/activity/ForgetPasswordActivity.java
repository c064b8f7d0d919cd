/*
 * First step of password recovery. The user enters an 11-character phone and requests a code
 * through ForgetPasswordPresenter, which hands the received code back through getCode(String). The
 * typed code is then checked locally against it before ResetPasswordActivity opens with the phone
 * and code. One static TimeCount drives the resend countdown: each new instance registers itself
 * for ticks in onCreate, and onDestroy cancels it. Two paths lead on: the next button keeps this
 * screen open, while doNext, called through ForgetView, also finishes it.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.presenter.ForgetPasswordPresenter;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.TimeCount;
import com.jaldano.zxcnet.view.ForgetView;

public class ForgetPasswordActivity extends BaseLoginActivity implements ForgetView, TimeCount.TimeTick {

    /**
     * Static, so the countdown belongs to the class, not one screen; setmTick routes its ticks to
     * the latest instance.
     */
    public static TimeCount time = TimeCount.createTimeIick();
    private ForgetPasswordPresenter forgetPasswordPresenter;
    private EditText phoneEt, codeEt;
    private Button getCodeBtn, doNextBtn;
    /**
     * userPhone follows every edit of the phone field; getCode stays null until the presenter
     * delivers a code.
     */
    private String userPhone = null, getCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        forgetPasswordPresenter = new ForgetPasswordPresenter(this);
        time.setmTick(this);
        initView();
        initEvent();
    }

    private void initView() {
        phoneEt = (EditText) findViewById(R.id.forgetpassword_phone);
        codeEt = (EditText) findViewById(R.id.forgetpassword_code);
        getCodeBtn = (Button) findViewById(R.id.forgetpassword_getcode_btn);
        doNextBtn = (Button) findViewById(R.id.forgetpassword_next_btn);
        getCodeBtn.setOnClickListener(onClickListener);
        doNextBtn.setOnClickListener(onClickListener);
        initTitle(onClickListener, getString(R.string.forgetpassword));
    }

    private void initEvent() {
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled first and re-enabled only at exactly 11 characters, so 10
                // or 12 leave it off.
                getCodeBtn.setEnabled(false);
                userPhone = s.toString();
                if (EmptyUtil.isStringNotEmpty(userPhone) && userPhone.length() == 11) {
                    getCodeBtn.setEnabled(true);
                }
            }
        });
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.leftback:
                    // Resets the code button before leaving, because the shared countdown may have
                    // left it unclickable.
                    if(getCodeBtn != null){
                    	getCodeBtn.setText(getString(R.string.getSecurityCode));
                	    getCodeBtn.setClickable(true);
                    }
                    ForgetPasswordActivity.this.finish();
                    break;
                case R.id.forgetpassword_getcode_btn:
                    // The countdown starts before the request and runs whatever the request's
                    // outcome.
                    time.start();
                    forgetPasswordPresenter.getCode();
                    break;
                case R.id.forgetpassword_next_btn:
                    String phone = phoneEt.getText().toString();
                    String code = codeEt.getText().toString();
                    // Failed checks only log and break; the user sees no message.
                    if (EmptyUtil.isStringEmpty(phone) || phone.length() != 11) {
                        Logger.e(TAG, "手机号码");
                        break;
                    }
                    // Stops when the code is empty, no code has arrived yet, or the two differ: a
                    // received "1234" with "1243" typed stops here.
                    if (EmptyUtil.isStringEmpty(code) || EmptyUtil.isStringEmpty(getCode)
                            || (EmptyUtil.isStringNotEmpty(getCode) && !getCode.equals(code))) {
                        Logger.e(TAG, "验证码");
                        break;
                    }
                    Logger.e(TAG, "ForgetPasswordActivity-----");
                    Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                    intent.putExtra("phone", userPhone);
                    intent.putExtra("codes", getCode);
                    startActivity(intent);
                    break;
            }

        }
    };

    @Override
    public void doNext() {
        String phone = phoneEt.getText().toString();
        String code = codeEt.getText().toString();
        if (EmptyUtil.isStringEmpty(phone) || phone.length() != 11) {
            Logger.e(
                    TAG,
                    "手机号码");
            return;
        }
        if (EmptyUtil.isStringEmpty(code) || EmptyUtil.isStringEmpty(getCode)) {
            Logger.e(
                    TAG,
                    "验证码");
            return;
		}
        if (EmptyUtil.isStringNotEmpty(getCode)) {
            if (!getCode.equals(code)) {
                Logger.e(
                        TAG,
                        "验证码");
                return;
            }
		}
        Logger.e(TAG, "ForgetPasswordActivity--doNext---");
        Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
        intent.putExtra("phone", userPhone);
        intent.putExtra("codes", getCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void showToast(String msg) {
        toastShort(msg);
    }

    @Override
    public void getCode(String codes) {
        // Keeps the received code so it can be compared with what the user types.
        this.getCode = codes;
    }

    @Override
    public String getPhone() {
        return phoneEt.getText().toString();
    }

    @Override
    public String getMsgCode() {
        return codeEt.getText().toString();
    }

    @Override
    public String getPasswords() {
        // This screen collects no password, so null is returned.
        return null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (getCodeBtn != null) {
            getCodeBtn.setClickable(false);
            // Integer division drops the fraction: 59999 ms shows as 59.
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
        // Stops the shared countdown when this screen goes away; a later start() on the next
        // screen runs it again.
        time.cancel();
    }
}
