/*
 * Receives RongIM push notifications and uses them to keep the app running for a signed-in user.
 * When a push arrives and preferences say the user is logged in, ZxcService is started if it is
 * not found among running services. When a notification is tapped while no user is held in memory,
 * it quietly logs in again with the mobile number and password kept in preferences.
 */
package com.jaldano.zxcnet.listener;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.model.impl.LoginModelImpl;
import com.jaldano.zxcnet.service.ZxcService;
import com.jaldano.zxcnet.utils.NetWorkCheck;
import com.jaldano.zxcnet.utils.UserInfo;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

public class MyNotificationReceiver extends PushMessageReceiver {
    private LoginModel mLoginModel;
    private String serviceName = "ZxcService";
    SharedPreferences sp = null;

    /**
     * 通知自定义监听-接收推送
     *
     * @param context                 context
     * @param pushNotificationMessage pushNotificationMessage
     * @return boolean
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // Preferences are fetched once and cached on this receiver instance.
        if (sp == null)
            sp = SharedPreferencesManager.getInstance().getSharedPreferences();
        //判断用户是否已经登录
        if (!sp.getBoolean("isLogin", false))
            return true;
        else {
            // The service is started through the application, and only when App has an instance.
            if (!isServiceWork(context, serviceName) && App.getInstance() != null) {
                Intent startIntent = new Intent(context, ZxcService.class);
                App.getInstance().startService(startIntent);
            }
            return false;
        }
    }

    /**
     * 通知自定义监听-点击通知
     *
     * @param context                 context
     * @param pushNotificationMessage pushNotificationMessage
     * @return boolean
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        if (!UserInfo.getInstance().isLogin()) {
            if (sp == null)
                sp = SharedPreferencesManager.getInstance().getSharedPreferences();
            //判断用户是否已经登录
            if (sp.getBoolean("isLogin", false) && NetWorkCheck.getNetWorkType(App.getInstance().getApplicationContext()) != -1) {
                String mobile = sp.getString("mobile", "");
                String password = sp.getString("password", "");
                if (mLoginModel == null)
                    mLoginModel = new LoginModelImpl();
                // Both callbacks are empty, so success or failure of this login is not acted on
                // here; the method returns false either way.
                mLoginModel.doLogin(mobile, password, new OnLoginListener() {
                    @Override
                    public void OnSuccessListener(User user) {
                    }

                    @Override
                    public void OnErrListener(String msg) {

                    }
                });
            }
        }
        return false;
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services returned are checked; an empty list means not
        // running.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            // Matches by exact equality of the full class name string with serviceName.
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
