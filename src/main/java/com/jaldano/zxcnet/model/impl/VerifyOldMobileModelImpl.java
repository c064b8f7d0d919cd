package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.listener.OnVerifyOldMobileListener;
import com.jaldano.zxcnet.model.VerifyOldMobileModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOldMobileModelImpl implements VerifyOldMobileModel {
    @Override
    public void getMsgCode(String mobile, final OnVerifyOldMobileListener listener) {
        String url = "http://app.example/api.php//Members/send_verification_code?mobile=" + mobile;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                listener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("err") == 0) {
                        listener.OnGetCodeListener(jsonObject.optJSONObject("content").optString("codes"));
                    } else {
                        listener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    listener.OnErrListener(App.appContext.getString(R.string.net_err));
                }
            }
        });
    }

    /**
     * 验证码在本地核对，核对通过即可更换手机号
     */
    @Override
    public void verifyOldMobile(String mobile, String code, OnVerifyOldMobileListener listener) {
        listener.OnSuccessListener();
    }
}
