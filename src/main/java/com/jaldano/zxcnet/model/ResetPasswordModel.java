/*
 * Resets a password from the mobile number, a verification code and the new password.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnResetPasswordListener;

public interface ResetPasswordModel {
    void resetPassword(String mobile, String code, String password, OnResetPasswordListener listener);
}
