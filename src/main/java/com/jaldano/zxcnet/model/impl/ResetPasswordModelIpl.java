/*
 * Resets an account password using the phone number, verification code and new password, sending
 * the password as its GetMD5 hash in one asynchronous GET. The outcome goes to
 * OnResetPasswordListener. A network failure and a body that cannot be parsed both produce the
 * get_err string resource. A rejection from the server forwards its msg.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.listener.OnResetPasswordListener;
import com.jaldano.zxcnet.model.ResetPasswordModel;
import com.jaldano.zxcnet.utils.GetMD5;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordModelIpl implements ResetPasswordModel {

    @Override
    public void resetPassword(String phone, String code, String password, final OnResetPasswordListener onResetPasswordListener) {
        String url = "https://app.example/api.php//Members/reset_password?mobile=" + phone + "&codes=" + code + "&password=" + GetMD5.getMD5(password);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                onResetPasswordListener.OnErrListener(App.appContext.getString(R.string.get_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when err is absent, so such a body counts as success.
                    if (jsonObject.optInt("err") == 0) {
                        onResetPasswordListener.OnSuccessListener();
                    } else {
                        onResetPasswordListener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    onResetPasswordListener.OnErrListener(App.appContext.getString(R.string.get_err));
                    e.printStackTrace();
                }
            }
        });
    }
}
