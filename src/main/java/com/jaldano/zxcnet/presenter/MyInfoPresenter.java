/*
 * Sits between MyInfoView and MyInModelImpl for the user's own info screen. Car lists come either
 * from the local MyCarManager cache or from the network, and both paths end in showCar. It also
 * asks the model for app update data and a data refresh, whose results arrive through the
 * OnGetCarListener callbacks.
 */
package com.jaldano.zxcnet.presenter;

import android.content.Context;

import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.listener.OnGetCarListener;
import com.jaldano.zxcnet.model.MyInfoModel;
import com.jaldano.zxcnet.model.impl.MyInModelImpl;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.view.MyInfoView;

import java.util.List;

public class MyInfoPresenter implements OnGetCarListener {
    private MyInfoView myInfoView;
    private MyInfoModel myInfoModel;
    /**
     * Last list read from the local cache; it is set only when getMyCar(false) runs.
     */
    List<MyCar.ContentEntity> mContentEntityList;
    private MyCarManager myCarManager;

    public MyInfoPresenter(Context context, MyInfoView myInfoView) {
        this.myInfoView = myInfoView;
        myInfoModel = new MyInModelImpl();
        myCarManager = MyCarManager.getInstance();
    }

    /**
     * 获取我的车辆
     */
    public void getMyCar(boolean isfromnet) {
        Logger.e("MyInfoPresenter", "MyInfoPresenter--" + isfromnet);
        // The cached list is wrapped in a fresh MyCar so that both paths hand showCar the same
        // type; passing true skips the cache entirely.
        if (!isfromnet) {
            // 本地有缓存时直接显示，否则从网络获取
            mContentEntityList = myCarManager.queryMyCar();
            if (EmptyUtil.isCollectionNotEmpty(mContentEntityList)) {
                MyCar myCar = new MyCar();
                myCar.setContent(mContentEntityList);
                myInfoView.showCar(myCar);
            } else myInfoModel.getMyCar(this);
        } else {
            Logger.e("MyInfoPresenter", "getMyCar-111111111111-" + isfromnet);
            myInfoModel.getMyCar(this);
        }
    }

    public void checkUpdate() {
        myInfoModel.getUpdateModel(this);
    }


    /**
     * 更新缓存数据
     */
    public void refreshMy() {
        myInfoModel.refreshMyData(this);
    }


    @Override
    public void OnGetCarSuccessListener(MyCar myCar) {
        myInfoView.showCar(myCar);
    }

    @Override
    public void OnRefreshSuccessListener(User user) {
    }

    @Override
    public void OnUpdateDataListener(Update update) {
        // The update prompt appears only when the server's update flag equals 1; any other value
        // is dropped without notice.
        if (update.getContent().getUpdate() == 1) {
            myInfoView.showUpdate(update);
        }
    }

    @Override
    public void OnErrListener(String message) {
        myInfoView.showToast(message);
    }
}
