/*
 * Screen callbacks plus getters for the phone, message code and new password.
 */
package com.jaldano.zxcnet.view;

public interface ResetPasswordView {
    void doNext();

    void showToast(String msg);

    String getPhone();

    String getMsgCode();

    String getPassword();
}
