/*
 * Fetches three things from the server: the user's car, a refreshed user record, and app-update
 * data. Each method builds a URL, starts one asynchronous GET through the shared
 * OkHttpClientManager instance and returns at once. The result reaches the caller later through
 * the same OnGetCarListener. A response counts as a success when its err field is 0; otherwise the
 * server's msg is passed on. getMyCar also stores a successful car in MyCarManager. getUpdateModel
 * sends the installed version name that getVersion reads.
 */
package com.jaldano.zxcnet.model.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.Update;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.MyCarManager;
import com.jaldano.zxcnet.listener.OnGetCarListener;
import com.jaldano.zxcnet.model.MyInfoModel;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInModelImpl implements MyInfoModel {

    @Override
    public void getMyCar(final OnGetCarListener onGetCarListener) {
        UrlString getcarUrlString = new UrlString("http://app.example/api.php//Cars/get_mine?");
        OkHttpClientManager.getInstance().getAsyn(getcarUrlString, new OkHttpClientManager.ResultCallback<MyCar>() {

            @Override
            public void onError(Request request, Exception e) {
                Logger.e("MyInModelImpl", "e==" + e);
                if (onGetCarListener != null) {
                    // The listener may be null in this method, so every call to it is guarded. The
                    // message comes from the net_err string resource through the application
                    // context.
                    onGetCarListener.OnErrListener(App.appContext.getString(R.string.net_err));
                }
            }

            @Override
            public void onResponse(MyCar response) {
                Logger.e("MyInModelImpl", "response==" + response);

                // The listener is told before the car is stored. Code inside
                // OnGetCarSuccessListener that reads MyCarManager will not yet find this response
                // there.
                if (response.getErr() == 0) {
                    if (onGetCarListener != null) {
                        onGetCarListener.OnGetCarSuccessListener(response);
                    }
                    MyCarManager myCarManager = MyCarManager.getInstance();
                    // The car is stored even when no listener was given.
                    myCarManager.addCar(response);
                } else {
                    if (onGetCarListener != null) {
                        onGetCarListener.OnErrListener(response.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void refreshMyData(final OnGetCarListener onGetCarListener) {
        UrlString refreshUrlString=new UrlString("https://app.example/api.php//Members/login?");
        // The response arrives as a raw String so that the nested content object can be pulled out
        // by hand before Gson maps it to User.
        OkHttpClientManager.getInstance().getAsyn(refreshUrlString, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // Both branches send the same net_err message. The listener is dereferenced
                // without a check here, so callers must pass a non-null one.
                if (request!=null){
                    onGetCarListener.OnErrListener(App.appContext.getString(R.string.net_err));
                }else {
                    onGetCarListener.OnErrListener(App.appContext.getString(R.string.net_err));
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // optInt returns 0 when err is absent, so a body with no err key takes the
                    // success branch.
                    if (jsonObject.optInt("err")==0){
                       Gson gson=new Gson();
                       // getJSONObject throws JSONException when content is missing or not an
                       // object. The catch below then only prints the trace, and the listener is
                       // never called.
                       User user=gson.fromJson(jsonObject.getJSONObject("content").toString(),User.class);
                        onGetCarListener.OnRefreshSuccessListener(user);
                    }else {
                        onGetCarListener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getUpdateModel(final OnGetCarListener updateListener) {
        UrlString urlString = new UrlString("http://app.example/api.php//Members/chk_app_version?");
        // When the version can't be read, getVersion returns "" and that is sent as the version.
        // from_type is always 1 here.
        urlString.putExtra("version", getVersion());
        urlString.putExtra("from_type", 1);
        OkHttpClientManager.getInstance().getAsyn(urlString.toString(), new OkHttpClientManager.ResultCallback<Update>() {
            // A network failure reaches no listener, so the caller gets no callback on this path.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Update response) {
                // The whole Update is passed on without checking its err value, so the listener
                // has to interpret it.
                updateListener.OnUpdateDataListener(response);
            }
        });
    }

    /**
     * Reads versionName for this app's own package with no extra flags. Any exception is printed
     * and turned into "".
     */
    private String getVersion() {
        try {
            PackageManager manager = App.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
