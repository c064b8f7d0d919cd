/*
 * Implemented by FriendFragment, which hands itself to FriendPresenter: new list, same-name
 * picker, toast.
 */
package com.jaldano.zxcnet.view;

import com.jaldano.zxcnet.beabs.FriendEntity;

import java.util.List;

public interface FriendView {
    void doUpdate(List<FriendEntity> friendEntityList);

    void showSelector();

    void showToast(String msg);
}
