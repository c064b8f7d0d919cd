/*
 * Lets the user set a new password after phone verification and hands the submission to
 * ResetPasswordPresenter. The phone number and code arrive as the intent extras phone and codes.
 * The presenter reads them, along with the new password, through the ResetPasswordView getters.
 * doNext shows a success toast and opens LoginActivity.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.presenter.ResetPasswordPresenter;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.view.ResetPasswordView;

public class ResetPasswordActivity extends BaseLoginActivity implements ResetPasswordView {

    private Button submitBtn;
    private EditText passwordEt1, passwordEt2;

    private ResetPasswordPresenter resetPasswordPresenter;

    /**
     * Both stay null when the starting intent lacks the extra; the getters pass them on unchanged.
     */
    private String userPhone = null;
    private String getCode = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        resetPasswordPresenter = new ResetPasswordPresenter(this);

        userPhone = getIntent().getStringExtra("phone");
        getCode = getIntent().getStringExtra("codes");

        findView();
        loadData();
    }

    private void findView() {
        passwordEt1 = (EditText) findViewById(R.id.resetpassword_et1);
        passwordEt2 = (EditText) findViewById(R.id.resetpassword_et2);
        submitBtn = (Button) findViewById(R.id.resetpassword_next_btn);
    }

    private void loadData() {
        initTitle(getString(R.string.resetpassword));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hasPassword = passwordEt1.getText().toString();
                String nextPassWord = passwordEt2.getText().toString();

                // Hides the soft keyboard first, whether or not the input then passes validation.
                InputMethodManager imm = (InputMethodManager)passwordEt2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEt2.getWindowToken(),0);

                // Accepts a password of 6 to 20 characters that exactly matches the confirmation
                // field. For example, "abc12" (5 characters) or two different entries show the tip
                // instead of submitting.
                if (EmptyUtil.isStringNotEmpty(hasPassword) && hasPassword.length()>=6 && hasPassword.length()<= 20 && hasPassword.equals(nextPassWord)) {
                    resetPasswordPresenter.doSubmit();
                } else {
                    toastShort(getString(R.string.resetpassword_tip));
                }
            }
        });


    }

    public void doNext() {
        toastShort("修改成功！请重新登录。");
        startActivity(new Intent(this,LoginActivity.class));
    }

    @Override
    public void showToast(String msg) {
        toastShort(msg);
    }

    @Override
    public String getPhone() {
        return userPhone;
    }

    @Override
    public String getMsgCode() {
        return getCode;
    }

    /**
     * Reads the first field at call time, so the presenter gets whatever the field holds when it
     * asks.
     */
    @Override
    public String getPassword() {
        return passwordEt1.getText().toString();
    }
}
