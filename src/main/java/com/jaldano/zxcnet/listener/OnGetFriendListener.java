/*
 * Friend-list callbacks: list loaded, error text, a deletion result with id, and refresh result
 * codes.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.Friend;

public interface OnGetFriendListener {
    void OnSuccessListener(Friend friend);
    void OnErrListener(String msg);
    void OnDelCallback(int id,int err,String msg);
    void refreshCallback(int err,String msg);
}
