/*
 * A generic request outcome: success with no payload, or an error message.
 */
package com.jaldano.zxcnet.listener;

public interface OnRequestListener {
    void OnSuccessListener();
    void OnErrListener(String msg);
}
