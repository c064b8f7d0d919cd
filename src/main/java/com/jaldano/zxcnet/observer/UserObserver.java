/*
 * Observer implementation whose update method takes no action on any notification.
 */
package com.jaldano.zxcnet.observer;

import java.util.Observable;
import java.util.Observer;

public class UserObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
    }
}
