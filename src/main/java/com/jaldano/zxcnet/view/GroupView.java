/*
 * Implemented by GroupFragment: doUpdate replaces the shown groups, and showToast shows a message.
 */
package com.jaldano.zxcnet.view;

import com.jaldano.zxcnet.beabs.GroupEntity;

import java.util.List;

public interface GroupView {
    void doUpdate(List<GroupEntity> groupEntityList);

    void showToast(String msg);
}
