/*
 * Callbacks for verifying the old mobile number: code, success, or error text.
 */
package com.jaldano.zxcnet.listener;

public interface OnVerifyOldMobileListener {
    void OnGetCodeListener(String code);
    void OnSuccessListener();
    void OnErrListener(String msg);
}
