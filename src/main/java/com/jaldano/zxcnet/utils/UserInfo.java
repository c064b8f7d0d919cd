/*
 * Holds the signed-in user in a lazily made singleton. setUser notifies observers on the caller's
 * thread, and isLogin is true only while a user is set, so setUser(null) both signs out and
 * notifies.
 */
package com.jaldano.zxcnet.utils;

import com.jaldano.zxcnet.beabs.User;

import java.util.Observable;

public class UserInfo extends Observable {
    private static UserInfo mInstance;
    private User user;

    public static synchronized UserInfo getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfo();
        }
        return mInstance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        setChanged();
        notifyObservers();
    }

    public boolean isLogin() {
        return user != null;
    }
}
