/*
 * Callbacks that hand a car, a message or update information to a screen.
 */
package com.jaldano.zxcnet.view;

import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Update;

public interface MyInfoView {
    void showCar(MyCar myCar);

    void showToast(String msg);

    void showUpdate(Update update);
}
