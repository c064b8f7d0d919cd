/*
 * Forgotten-password steps: request a code for a phone, and submit the phone and code.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnForgetListener;

public interface ForgetModel {
    void getCode(String phone, OnForgetListener listener);
    void doNext(String phone,String code,OnForgetListener listener);
}
