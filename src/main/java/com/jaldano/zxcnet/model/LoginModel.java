/*
 * Login by phone and password, plus loading of friends and groups, all reported through
 * OnLoginListener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnLoginListener;

public interface LoginModel {
    void doLogin(String phone,String password,OnLoginListener listener);
    void getFriends(OnLoginListener listener);
    void getGroups(OnLoginListener listener);
}
