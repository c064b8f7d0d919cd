/*
 * Mobile-change operations: request a code for a number, check whether the number exists, and
 * submit the number and code to change it, all reporting to one listener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnNewMobileGetCodeListener;

public interface NewMobileModel {
    void getMsgCode(String mobile,OnNewMobileGetCodeListener listener);
    void isExist(String mobile,OnNewMobileGetCodeListener listener);
    void changeMobile(String mobile,String code,OnNewMobileGetCodeListener listener);
}
