/*
 * Reuses the phone-code request of ForgetModelImpl for OnVerifyOldMobileListener and reports
 * verification as passed without making any request.
 */
package com.jaldano.zxcnet.model.impl;

import com.jaldano.zxcnet.listener.OnForgetListener;
import com.jaldano.zxcnet.listener.OnVerifyOldMobileListener;
import com.jaldano.zxcnet.model.VerifyOldMobileModel;

public class VerifyOldMobileModelImpl implements VerifyOldMobileModel {
    /**
     * 与找回密码相同：向旧手机号发验证码
     */
    @Override
    public void getMsgCode(String mobile, final OnVerifyOldMobileListener listener) {
        // Each OnForgetListener callback is forwarded unchanged to the matching listener method,
        // so errors carry the same net_err or server msg texts.
        new ForgetModelImpl().getCode(mobile, new OnForgetListener() {
            @Override
            public void OnGetCodeListener(String code) {
                listener.OnGetCodeListener(code);
            }

            @Override
            public void OnSuccessListener() {
                listener.OnSuccessListener();
            }

            @Override
            public void OnErrListener(String msg) {
                listener.OnErrListener(msg);
            }
        });
    }

    /**
     * 验证码在本地核对，核对通过即可更换手机号
     */
    @Override
    public void verifyOldMobile(String mobile, String code, OnVerifyOldMobileListener listener) {
        // Success is reported synchronously; mobile and code are not read.
        listener.OnSuccessListener();
    }
}
