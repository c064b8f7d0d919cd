/*
 * Screen callbacks plus getters for the phone, message code and password as entered.
 */
package com.jaldano.zxcnet.view;

public interface ForgetView {
    void doNext();

    void showToast(String msg);

    void getCode(String code);

    String getPhone();

    String getMsgCode();

    String getPasswords();
}
