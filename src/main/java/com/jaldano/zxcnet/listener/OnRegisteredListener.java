/*
 * Registration callbacks: code received, a number-exists check, the new mid on success, or error
 * text.
 */
package com.jaldano.zxcnet.listener;

public interface OnRegisteredListener {
    void OnGetCodeListener(String code);
    void OnIsExist(boolean isExist);
    void OnSuccessListener(int mid);
    void OnErrListener(String msg);
}
