/*
 * Login screen contract: refresh, toast, wait dialog, and the typed phone and password.
 */
package com.jaldano.zxcnet.view;

public interface LoginView {
    void doUpdate();

    void showToast(String msg);

    void showWaitDialog(boolean isShow);

    String getPhone();

    String getPassword();
}
