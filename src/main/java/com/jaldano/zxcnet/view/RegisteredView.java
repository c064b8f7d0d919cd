/*
 * Registration screen contract: callbacks for the next step with an id, a code and an existence
 * check, plus getters for the user's inputs.
 */
package com.jaldano.zxcnet.view;

public interface RegisteredView {
    void doNext(int mid);

    void showToast(String msg);

    void getCode(String code);

    void isExist(boolean isExist);

    String getPhone();

    String getMsgCode();

    String getPasswords();

    String getOpenid();

    String getUnionid();

    String getNikeName();
}
