/*
 * Screen side of adding a car: supplies a list of file paths, shows toasts and a wait dialog, and
 * takes an updated car entry.
 */
package com.jaldano.zxcnet.view;

import com.jaldano.zxcnet.beabs.MyCar;

import java.util.List;

public interface AddCarView {
    List<String> GetFilePathList();

    void showToast(String msg);

    void showWaitDialog(boolean isShow);

    void doNext();

    void update(MyCar.ContentEntity contentEntity);
}
