/*
 * Callbacks that deliver a loaded group list or an error message.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.Group;

public interface OnGetGroupsListener {
    void OnErrListener(String msg);
    void OnGetGroupsSuccessListener(Group group);
}
