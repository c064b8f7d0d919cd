/*
 * Delivers a queried track path as a string, or error text.
 */
package com.jaldano.zxcnet.listener;

public interface OnQueryPathListener {
    void OnSuccessListener(String path);
    void OnErrListener(String message);
}
