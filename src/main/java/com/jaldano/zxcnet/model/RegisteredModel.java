/*
 * Registration operations: request a code, check whether a number exists, and register with phone,
 * code and password. doRegisteredWX also takes openid, unionid, nickname and isoldmember.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnRegisteredListener;

public interface RegisteredModel {
    void doGetCode(String phone,OnRegisteredListener listener);
    void doRegistered(String phone,String code,String password,OnRegisteredListener listener);
    void isExist(String mobile,OnRegisteredListener listener);
    void doRegisteredWX(String phone,String code,String password, String openid, String unionid,String  nickname,boolean isoldmember,OnRegisteredListener listener);
}
