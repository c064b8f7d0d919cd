/*
 * Callbacks for the profile screen: car data loaded, user data refreshed, update information
 * received, or an error message.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.beabs.User;

public interface OnGetCarListener {
    void OnGetCarSuccessListener(MyCar myCar);
    void OnErrListener(String msg);
    void OnRefreshSuccessListener(User user);
    void OnUpdateDataListener(Update data);
}
