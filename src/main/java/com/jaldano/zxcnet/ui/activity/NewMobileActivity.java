/*
 * Changes the account's phone number. Once exactly 11 characters are typed, NewMobileModelImpl
 * checks whether that number is already registered. Both buttons are enabled only if it is not
 * registered and the text has not changed since the check. The get-code button requests a
 * verification code and starts a countdown shown through onTick and onFinish, and the next button
 * submits the number with the code. On success the activity finishes; on an error the pending
 * number is cleared and a toast is shown.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.listener.OnNewMobileGetCodeListener;
import com.jaldano.zxcnet.model.impl.NewMobileModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.TimeCount;

/**
 * <p/>
 * 更换手机
 */
public class NewMobileActivity extends BaseActivity implements OnNewMobileGetCodeListener, View.OnClickListener, TimeCount.TimeTick {

    private String userPhone;
    private Button getcodeBtn, nextBtn;
    private EditText msgCodeEt, mobileET;
    private NewMobileModelImpl mobileModelImple;
    /**
     * Holds the number whose registration check is pending. It is set to "" on an error, and to
     * null when a check result no longer matches the typed text.
     */
    private String mobile = "";
    private static String TAG = NewMobileActivity.class.getSimpleName();
    private boolean isExist=false;
    /**
     * The countdown is static and shared, so it outlives any one activity instance. onCreate
     * attaches this instance as its tick listener, and onDestroy detaches it.
     */
    public static TimeCount time = TimeCount.createTimeIick();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmobile);
        mobileET = (EditText) findViewById(R.id.newmobile_phone);
        msgCodeEt = (EditText) findViewById(R.id.newmobile_code);
        getcodeBtn = (Button) findViewById(R.id.newmobile_getcode_btn);
        nextBtn = (Button) findViewById(R.id.newmobile_next_btn);
        getcodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        mobileModelImple = new NewMobileModelImpl();
        time.setmTick(this);
        mobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit disables both buttons first, so a number that changed after its check
                // cannot be used until it is checked again. Ten digits, for example, leave both
                // buttons disabled and send no request.
                getcodeBtn.setEnabled(false);
                nextBtn.setEnabled(false);
                userPhone = s.toString();
                if (userPhone != null && userPhone.length() == 11) {
                    mobile = userPhone;
                    mobileModelImple.isExist(userPhone, NewMobileActivity.this);
                }
            }
        });
        initTitle(getString(R.string.newmobile));
    }

    @Override
    public void OnSuccessListener() {
        finish();
    }

    @Override
    public void OnErrListener(String err) {
        mobile = "";
        toastShort(err);
    }

    @Override
    public void OnIsExist(boolean isExist) {
        this.isExist=isExist;
        if (isExist) {
            toastShort("该手机已经被注册！");
        }
        if (isExist) {
            getcodeBtn.setEnabled(false);
            nextBtn.setEnabled(false);
        } else if (EmptyUtil.isStringNotEmpty(userPhone) && mobile.equals(userPhone)) {
            getcodeBtn.setEnabled(true);
            nextBtn.setEnabled(true);
        } else {
            mobile = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newmobile_getcode_btn:
                // This local variable shadows the field, so the get-code branch leaves the field
                // mobile unchanged.
                String mobile =mobileET.getText().toString();
                if (EmptyUtil.isStringEmpty(mobile) || (mobile.length() != 11)) {
                    YoYo.with(Techniques.Tada).duration(700).playOn(findViewById(R.id.newmobile_getcode_btn));
                    Logger.e(TAG, "phong");
                    toastShort("请输入手机号码");
                } else {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The countdown starts before the code request, whatever that request's result
                    // turns out to be.
                    time.start();
                    mobileModelImple.getMsgCode(mobile, NewMobileActivity.this);
                }
                break;
            case R.id.newmobile_next_btn:
                // The code is checked for emptiness first, then the number's length; only after
                // both pass does changeMobile run with the field mobile overwritten by the current
                // text.
                if(EmptyUtil.isStringEmpty(msgCodeEt.getText().toString())){
                    YoYo.with(Techniques.Tada).duration(700).playOn(findViewById(R.id.newmobile_next_btn));
                    toastShort("请输入验证码");
                }else{
                    mobile = mobileET.getText().toString();
                    if (EmptyUtil.isStringEmpty(mobile) || (mobile.length() != 11)) {
                        YoYo.with(Techniques.Tada).duration(700).playOn(findViewById(R.id.newmobile_getcode_btn));
                        Logger.e(TAG, "phong");
                        toastShort("请输入手机号码");
                    }else{
                        mobileModelImple.changeMobile(mobile,msgCodeEt.getText().toString(),NewMobileActivity.this);
                    }
                }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (getcodeBtn != null) {
            getcodeBtn.setClickable(false);
            // Integer division shows whole seconds; for example, 59999 ms shows 59.
            getcodeBtn.setText(getString(R.string.waitGetCode, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (getcodeBtn != null) {
            getcodeBtn.setText(getString(R.string.getSecurityCode));
            getcodeBtn.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and then clearing the tick listener stops the static timer from calling back
        // into this destroyed activity's views.
        time.cancel();
        time.setmTick(null);
    }
}
