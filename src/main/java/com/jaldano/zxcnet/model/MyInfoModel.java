/*
 * Loads profile data (car, refreshed user data and update information) and reports it through
 * OnGetCarListener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnGetCarListener;

public interface MyInfoModel {
    void getMyCar(OnGetCarListener listener);
    void refreshMyData(OnGetCarListener listener);
    void getUpdateModel(OnGetCarListener listener);
}
