/*
 * Lets a view add a car, edit one or load one, passing each request to AddCarModelImpl with itself
 * as the callback. Each request shows the view's wait dialog, and every callback hides it again.
 * After the first successful save it fetches the user's cars through MyInModelImpl, hands them to
 * the main screen and tells the view to move on.
 */
package com.jaldano.zxcnet.presenter;

import android.content.Context;
import android.content.Intent;

import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.TraceHistory;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.listener.OnAddCarListener;
import com.jaldano.zxcnet.listener.OnGetCarListener;
import com.jaldano.zxcnet.model.AddCarModel;
import com.jaldano.zxcnet.model.impl.AddCarModelImpl;
import com.jaldano.zxcnet.model.impl.MyInModelImpl;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.view.AddCarView;

public class AddCarPresenter implements OnAddCarListener {
    private Context context;
    /**
     * Built lazily on the first successful save; once it is non-null, later successes only hide
     * the dialog.
     */
    private MyInModelImpl myInModelImple;
    private AddCarModel addCarModel;
    private AddCarView addCarView;

    public AddCarPresenter(Context context, AddCarView addCarView) {
        this.context = context;
        this.addCarView = addCarView;
        addCarModel = new AddCarModelImpl();
    }

    /**
     * 执行注册
     *
     * @param plate
     * @param carid
     */
    public void registered(String plate, int carid) {
        addCarView.showWaitDialog(true);
        // Image paths are read from the view at call time, and the location is whatever the static
        // TraceHistory field holds at that moment.
        addCarModel.doAddCar(plate, carid, addCarView.GetFilePathList(), TraceHistory.traceLocation, this);
    }


    /**
     * 修改汽车
     *
     * @param id
     * @param plate
     * @param carid
     */
    public void update(int id, String plate, int carid) {
        addCarView.showWaitDialog(true);
        addCarModel.updateCar(id, plate, carid, addCarView.GetFilePathList(), this);
    }

    public void getCarInfo(int carid) {
        addCarView.showWaitDialog(true);
        addCarModel.getCar(carid, this);
    }

    @Override
    public void OnSuccessListener() {
        addCarView.showWaitDialog(false);
        // The null check means the car fetch and doNext happen at most once per presenter
        // instance.
        if (myInModelImple == null) {
            myInModelImple = new MyInModelImpl();
            myInModelImple.getMyCar(new OnGetCarListener() {
                @Override
                public void OnGetCarSuccessListener(MyCar myCar) {
                    // If the main activity is alive, its info fragment shows the new car list;
                    // otherwise the main activity is started instead.
                    if (MainActivity.instance != null) {
                        MainActivity.instance.myInfoFragment.showCar(myCar);
                    } else {
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                }

                @Override
                public void OnRefreshSuccessListener(User user) {

                }

                @Override
                public void OnUpdateDataListener(Update update) {

                }

                @Override
                public void OnErrListener(String message) {

                }
            });
            Logger.e("AddCarPresenter", "AddCarPresenter--myInModelImple");
            // Runs right after the fetch is issued, without waiting for the car list to arrive.
            addCarView.doNext();
        }
    }

    @Override
    public void OnErrListener(String message) {
        addCarView.showWaitDialog(false);
        addCarView.showToast(message);
    }

    @Override
    public void OnUploadListener(int id) {
        // On a failed image upload the dialog is hidden and a fixed failure toast is shown.
        addCarView.showWaitDialog(false);
        addCarView.showToast("上传图片失败");
    }

    @Override
    public void OnGetCarInfoListener(MyCar.ContentEntity contentEntity) {
        addCarView.showWaitDialog(false);
        addCarView.update(contentEntity);
    }
}
