/*
 * Loads groups and reports the result to an OnGetGroupsListener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnGetGroupsListener;

public interface GetGroupsModel {
    void getGroups(OnGetGroupsListener listener);
}
