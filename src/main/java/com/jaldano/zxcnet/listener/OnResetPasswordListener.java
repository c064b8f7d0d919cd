/*
 * Password-reset outcome: success with no payload, or an error message.
 */
package com.jaldano.zxcnet.listener;

public interface OnResetPasswordListener {
    void OnSuccessListener();
    void OnErrListener(String msg);
}
