/*
 * Mobile-change callbacks: code sent, whether the number exists, or error text.
 */
package com.jaldano.zxcnet.listener;

public interface OnNewMobileGetCodeListener {
    void OnSuccessListener();
    void OnIsExist(boolean isExist);
    void OnErrListener(String msg);
}
