/*
 * Login callbacks: the logged-in user on success, otherwise error text.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.User;

public interface OnLoginListener {
    void OnSuccessListener(User user);
    void OnErrListener(String msg);
}
