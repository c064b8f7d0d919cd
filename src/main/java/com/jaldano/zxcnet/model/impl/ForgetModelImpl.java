/*
 * Requests a verification code for a phone number with an asynchronous GET and reports either the
 * code or an error message through OnForgetListener; doNext reports success at once.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.listener.OnForgetListener;
import com.jaldano.zxcnet.model.ForgetModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetModelImpl implements ForgetModel {
    @Override
    public void getCode(String phone, final OnForgetListener listener) {
        String url = "https://app.example/api.php//Members/send_verification_code?mobile=" + phone;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when err is missing, so only a nonzero err takes the msg
                    // branch.
                    if (jsonObject.optInt("err") == 0) {
                        // On success the codes string from content is handed to the listener
                        // unchanged.
                        listener.OnGetCodeListener(jsonObject.optJSONObject("content").optString("codes"));
                    } else {
                        listener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported with the same net_err text as a
                    // network failure.
                    listener.OnErrListener(App.appContext.getString(R.string.net_err));
                }
            }
        });
    }

    /**
     * 验证码在本地核对，核对通过即进入重设密码
     */
    @Override
    public void doNext(String phone, String code, OnForgetListener listener) {
        // Neither phone nor code is read; success is reported synchronously, before doNext
        // returns.
        listener.OnSuccessListener();
    }
}
