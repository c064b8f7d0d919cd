/*
 * First step of changing the phone number: the user requests an SMS code for the current mobile
 * and types it back. Requesting a code starts the shared countdown, whose onTick and onFinish
 * callbacks disable and then restore the button. The model returns the expected code through
 * OnGetCodeListener. Next compares the typed code with that stored code and, on a match, opens
 * NewMobileActivity with the code as "oldCode" and closes this screen. The countdown is static, so
 * this activity attaches itself as its tick target on create, then cancels and detaches it on
 * destroy.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseActivity;
import com.jaldano.zxcnet.listener.OnVerifyOldMobileListener;
import com.jaldano.zxcnet.model.VerifyOldMobileModel;
import com.jaldano.zxcnet.model.impl.VerifyOldMobileModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.TimeCount;
import com.jaldano.zxcnet.utils.UserInfo;

/**
 * 修改手机号码第一步：对原手机号进行验证
 */
public class VerifyOldMobileActivity extends BaseActivity implements TimeCount.TimeTick, View.OnClickListener, OnVerifyOldMobileListener {
    private EditText msgCodeEt;
    private Button getcodeBtn, nextBtn;
    private TextView oleMobileTv;
    private String mobile;
    /**
     * 定时器对象
     */
    public static TimeCount time = TimeCount.createTimeIick();
    private VerifyOldMobileModel verifyOldMobileModel;
    /**
     * The code returned by the model; it stays null until OnGetCodeListener delivers it.
     */
    String code = null;
    private static String TAG = "VerifyOldMobileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyoldmobile);

        oleMobileTv = (TextView) findViewById(R.id.verify_oldmobile);
        msgCodeEt = (EditText) findViewById(R.id.verify_code);
        getcodeBtn = (Button) findViewById(R.id.verify_getcode_btn);
        nextBtn = (Button) findViewById(R.id.verify_next_btn);

        getcodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        verifyOldMobileModel = new VerifyOldMobileModelImpl();
        // Registers this activity for countdown callbacks; onDestroy undoes this.
        time.setmTick(this);
        initTitle(getString(R.string.editmobile));
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no user is logged in, the screen closes each time it resumes.
        if (UserInfo.getInstance().getUser() != null) {
            oleMobileTv.setText(UserInfo.getInstance().getUser().getMobile());
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_getcode_btn:

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the countdown starts and the code request goes out.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                time.start();
                verifyOldMobileModel.getMsgCode(
                        UserInfo.getInstance().getUser().getMobile(), this);
                break;
            case R.id.verify_next_btn:

                String userCode = msgCodeEt.getText().toString();
                if (EmptyUtil.isStringEmpty(userCode)) {
                    toastShort("请输入验证码");
                    return;
                }
                // Before any code has been received, code is null, so any typed input fails this
                // check.
                if (EmptyUtil.isStringNotEmpty(userCode) && !userCode.equals(code)) {
                    toastShort("验证码有误");
                    return;
                }
                Intent intent = new Intent(VerifyOldMobileActivity.this, NewMobileActivity.class);
                // The verified code is passed on so the next step can send it along with the new
                // number.
                intent.putExtra("oldCode", code);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (getcodeBtn != null) {
            getcodeBtn.setClickable(false);
            // Shows whole seconds left, truncated; for example, 59500 ms shows as 59.
            getcodeBtn.setText(getString(R.string.waitGetCode, millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (getcodeBtn != null) {
            getcodeBtn.setText(getString(R.string.getSecurityCode));
            // The button becomes clickable again only when the countdown ends.
            getcodeBtn.setClickable(true);
        }
    }

    @Override
    public void OnSuccessListener() {

    }

    @Override
    public void OnErrListener(String msg) {

    }

    @Override
    public void OnGetCodeListener(String code) {
        this.code = code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and detaching stops the static timer from calling into this destroyed
        // activity.
        time.cancel();
        time.setmTick(null);
    }
}
