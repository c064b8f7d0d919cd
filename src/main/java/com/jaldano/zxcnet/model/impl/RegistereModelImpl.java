/*
 * Drives sign-up: it checks whether a phone number is taken, requests a verification code, and
 * registers either with phone, code and password or with a WeChat identity as well. Each method
 * stores its request in the shared url field and starts an asynchronous GET. Every outcome goes to
 * OnRegisteredListener. Passwords pass through GetMD5.getMD5 before being put in the query. The
 * two register calls read the new member id from different shapes of content: a plain integer in
 * one and an object with a mid field in the other.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.listener.OnRegisteredListener;
import com.jaldano.zxcnet.model.RegisteredModel;
import com.jaldano.zxcnet.utils.GetMD5;
import com.jaldano.zxcnet.utils.Log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistereModelImpl implements RegisteredModel {
    /**
     * Every method overwrites this field just before using it.
     */
    String url;

    @Override
    public void isExist(String phone, final OnRegisteredListener onRegisteredListener) {
        url = "https://app.example/api.php//Members/get_mobile_exist?mobile=" + phone;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<Exist>() {
            @Override
            public void onError(Request request, Exception e) {
                onRegisteredListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(Exist response) {
                // err 0 means the number is free. Any other err value is reported as already
                // registered.
                if (response.getErr() == 0) {
                    onRegisteredListener.OnIsExist(false);
                } else {
                    onRegisteredListener.OnIsExist(true);
                }
            }
        });
    }

    @Override
    public void doGetCode(String phone, final OnRegisteredListener onRegisteredListener) {
        url = "https://app.example/api.php//Members/send_verification_code?mobile=" + phone;
        // The body is taken as a String and parsed here because the code sits inside the nested
        // content object.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                onRegisteredListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("err") == 0) {
                        // The value of content.codes is handed to the listener as the received
                        // code.
                        onRegisteredListener.OnGetCodeListener(jsonObject.optJSONObject("content").optString("codes"));
                        Logger.e("RegistereModelImpl","verification code received");
                    } else {
                        onRegisteredListener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed only prints a trace and does not call the
                    // listener. doRegistered reports net_err in the same situation.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doRegistered(String phone, String code, String password, final OnRegisteredListener onRegisteredListener) {
        // Phone and code go into the query as given. Only the password is replaced by its GetMD5
        // result.
        url = "https://app.example/api.php//Members/reg?mobile=" + phone
                + "&codes=" + code
                + "&password=" + GetMD5.getMD5(password);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                onRegisteredListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.optInt("err") == 0) {
                        // Here content must be a plain integer. getInt throws JSONException when
                        // it is missing or not numeric, and the catch reports that as net_err.
                        onRegisteredListener.OnSuccessListener(jsonObject.getInt("content"));
                    } else {
                        onRegisteredListener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    onRegisteredListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void doRegisteredWX(String phone, String code, String password, String openid, String unionid, String nikename, boolean isoldmember, final OnRegisteredListener onRegisteredListener) {
        // This adds the WeChat openid, unionid and nickname to the usual phone, code and hashed
        // password. The query key is spelled nickname even though the parameter is nikename.
        url = "https://app.example/api.php//Members/reg_with_wechat?mobile=" + phone
                + "&codes=" + code
                + "&password=" + GetMD5.getMD5(password)
                + "&openid=" + openid
                + "&unionid=" + unionid
                + "&nickname=" + nikename;
        // The boolean is sent as 1 or 0.
        if (isoldmember) {
            url += "&isoldmember=1";
        } else {
            url += "&isoldmember=0";
        }
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                onRegisteredListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.optInt("err") == 0) {
                        // Here content is an object, and the member id is its mid field. optInt
                        // yields 0 when mid is absent, and that 0 reaches the listener.
                        onRegisteredListener.OnSuccessListener(jsonObject.optJSONObject("content").optInt("mid"));
                    } else {
                        onRegisteredListener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    onRegisteredListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    e.printStackTrace();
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
