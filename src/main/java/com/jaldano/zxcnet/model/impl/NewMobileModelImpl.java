/*
 * Supports changing the account's mobile number: it asks the server to send a verification code,
 * submits the new number with that code, and checks whether a number is already registered. Each
 * method writes its request into the shared url field and starts an asynchronous GET. Results go
 * back through OnNewMobileGetCodeListener. A successful changeMobile also updates the cached User
 * in UserInfo and the "mobile" entry saved through SharedPreferencesManager.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.listener.OnNewMobileGetCodeListener;
import com.jaldano.zxcnet.model.NewMobileModel;
import com.jaldano.zxcnet.utils.UserInfo;

import org.json.JSONObject;

public class NewMobileModelImpl implements NewMobileModel {
    /**
     * Every method overwrites this field, and it is read only right after being set, so it holds
     * the most recent request.
     */
    String url;

    @Override
    public void getMsgCode(String mobile, final OnNewMobileGetCodeListener onNewMobileGetCodeListener) {
        // The number is joined into the query exactly as given.
        url = "https://app.example/api.php//Members/send_verification_code?mobile=" + mobile;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<JSONObject>() {
            @Override
            public void onError(Request request, Exception e) {
                onNewMobileGetCodeListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only failure is reported. A successful send produces no callback, so callers
                // should not wait for one. A body with no err key reads as 0 and counts as
                // success.
                if (response.optInt("err") != 0) {
                    onNewMobileGetCodeListener.OnErrListener(response.optString("msg"));
                }
            }
        });

    }

    @Override
    public void changeMobile(final String mobile, String code, final OnNewMobileGetCodeListener onNewMobileGetCodeListener) {
        url = "https://app.example/api.php//Members/chg_mobile?mobile=" + mobile + "&codes=" + code;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<JSONObject>() {
            @Override
            public void onError(Request request, Exception e) {
                onNewMobileGetCodeListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("err") == 0) {
                    // The listener is told first, and the local copies are updated afterwards.
                    onNewMobileGetCodeListener.OnSuccessListener();
                    // The User is fetched, given the new number and written back through setUser.
                    // The number is then saved under the "mobile" key so the stored value matches
                    // the cached user.
                    User user = UserInfo.getInstance().getUser();
                    user.setMobile(mobile);
                    UserInfo.getInstance().setUser(user);
                    SharedPreferencesManager.getInstance().saveStr("mobile", mobile);
                } else {
                    onNewMobileGetCodeListener.OnErrListener(response.optString("msg"));
                }
            }
        });
    }

    @Override
    public void isExist(String phone, final OnNewMobileGetCodeListener onNewMobileGetCodeListener) {
        url = "https://app.example/api.php//Members/get_mobile_exist?mobile=" + phone;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<Exist>() {
            @Override
            public void onError(Request request, Exception e) {
                onNewMobileGetCodeListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(Exist response) {
                // err 0 is read as "number not registered". Any non-zero err, including ones not
                // about existence, is reported as "exists".
                if (response.getErr() == 0) {
                    onNewMobileGetCodeListener.OnIsExist(false);
                } else {
                    onNewMobileGetCodeListener.OnIsExist(true);
                }
            }
        });
    }

    /**
     * Holds the err, msg, content and more_data values of the existence check. Only err is read in
     * this class.
     */
    private class Exist {
        private int err;
        private String msg;
        private int content;
        private String more_data;

        public void setErr(int err) {
            this.err = err;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setContent(int content) {
            this.content = content;
        }

        public void setMore_data(String more_data) {
            this.more_data = more_data;
        }

        public int getErr() {
            return err;
        }

        public String getMsg() {
            return msg;
        }

        public int getContent() {
            return content;
        }

        public String getMore_data() {
            return more_data;
        }
    }
}
