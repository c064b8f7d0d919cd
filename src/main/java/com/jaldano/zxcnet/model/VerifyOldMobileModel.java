/*
 * Verifies the current number: request a code for it, and submit the number and code. Results go
 * to OnVerifyOldMobileListener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnVerifyOldMobileListener;

public interface VerifyOldMobileModel {
    void getMsgCode(String mobile,OnVerifyOldMobileListener listener);
    void verifyOldMobile(String mobile,String code,OnVerifyOldMobileListener listener);
}
