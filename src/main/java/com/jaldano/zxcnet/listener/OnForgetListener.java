/*
 * Callbacks for the forgotten-password flow: a code was received, a step succeeded, or error text.
 */
package com.jaldano.zxcnet.listener;

public interface OnForgetListener {
    void OnGetCodeListener(String code);
    void OnSuccessListener();
    void OnErrListener(String msg);
}
