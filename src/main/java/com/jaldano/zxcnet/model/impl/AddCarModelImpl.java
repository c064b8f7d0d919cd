/*
 * Loads one car record and adds or modifies car records on the server, reporting each outcome to
 * an OnAddCarListener. Adding and modifying share one path. doAddCar or updateCar first makes sure
 * a session exists, logging in again with the mobile and password kept in shared preferences when
 * UserInfo reports no login. AddCar or update then uploads the images through UpLoadImgModel and
 * puts the returned file ids into a GET request. Upload failure is reported through
 * OnUploadListener(1) and request failure through OnErrListener.
 */
package com.jaldano.zxcnet.model.impl;

import android.content.SharedPreferences;

import com.baidu.trace.TraceLocation;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.MyCar;
import com.jaldano.zxcnet.beabs.User;
import com.jaldano.zxcnet.data.SharedPreferencesManager;
import com.jaldano.zxcnet.listener.OnAddCarListener;
import com.jaldano.zxcnet.listener.OnLoginListener;
import com.jaldano.zxcnet.listener.UpLoadImgListener;
import com.jaldano.zxcnet.model.AddCarModel;
import com.jaldano.zxcnet.model.LoginModel;
import com.jaldano.zxcnet.model.UpLoadImgModel;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.NetWorkCheck;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;
import com.jaldano.zxcnet.utils.geohash.GeoHash;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarModelImpl implements AddCarModel {
    /**
     * Created on the first re-login that doAddCar or updateCar needs, then kept for later calls on
     * the same instance.
     */
    private LoginModel loginModel;
    /**
     * Uploads the images before each add or modify request; the file ids it returns become the
     * car_license parameters.
     */
    private UpLoadImgModel upLoadImgModel;

    public AddCarModelImpl() {
        upLoadImgModel = new UpLoadImgModelImpl();
    }

    @Override
    public void getCar(int carid, final OnAddCarListener onAddCarListener) {
        // Requests the single car whose id is carid; only the content object of a reply with err 0
        // is parsed into MyCar.ContentEntity.
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Cars/get_one?");
        urlString.putExtra("carid", carid);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures carry an empty message, while JSON parse failures below carry
                // the net_err string resource.
                onAddCarListener.OnErrListener("");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when err is absent, so a reply without an err field is also
                    // taken as success.
                    if (jsonObject.optInt("err") == 0) {
                        Gson gson = new Gson();
                        MyCar.ContentEntity contentEntity =
                                gson.fromJson(jsonObject.optJSONObject("content").toString(), MyCar.ContentEntity.class);
                        onAddCarListener.OnGetCarInfoListener(contentEntity);
                    } else {
                        // Any non-zero err passes the server's msg text to the listener unchanged.
                        onAddCarListener.OnErrListener(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    onAddCarListener.OnErrListener(App.appContext.getString(R.string.net_err));
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The re-login runs only if UserInfo has no session and preferences still hold isLogin true,
     * as written by LoginModelImpl.savePass. With no network (type -1), or without that flag, the
     * method returns before any request is made.
     */
    @Override
    public void doAddCar(final String plate, final int carid, final List<String> images, final TraceLocation traceLocation, final OnAddCarListener onAddCarListener) {
        if (!UserInfo.getInstance().isLogin()) {
            if (loginModel == null) {
                loginModel = new LoginModelImpl();
            }
            final SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
            if (sp.getBoolean("isLogin", false)) {
                if (NetWorkCheck.getNetWorkType(App.getInstance()) == -1) {
                    return;
                }
                String mobile = sp.getString("mobile", "");
                String password = sp.getString("password", "");
                // AddCar runs from the login success callback, so the upload starts only after
                // LoginModelImpl has stored the new user; a failed login reaches the caller as
                // OnErrListener with an empty message.
                loginModel.doLogin(mobile, password, new OnLoginListener() {
                    @Override
                    public void OnSuccessListener(User user) {
                        AddCar(plate, carid, images, traceLocation, onAddCarListener);
                    }

                    @Override
                    public void OnErrListener(String string) {
                        onAddCarListener.OnErrListener("");
                    }
                });

            }
        } else {
            // An existing session skips the login round trip.
            AddCar(plate, carid, images, traceLocation, onAddCarListener);
        }
    }

    /**
     * Same login gate as doAddCar, followed by update instead of AddCar; no location is sent when
     * modifying.
     */
    @Override
    public void updateCar(final int id, final String plate, final int carid, final List<String> images, final OnAddCarListener onAddCarListener) {
        if (!UserInfo.getInstance().isLogin()) {
            if (loginModel == null) {
                loginModel = new LoginModelImpl();
            }
            final SharedPreferences sp = SharedPreferencesManager.getInstance().getSharedPreferences();
            if (sp.getBoolean("isLogin", false)) {
                if (NetWorkCheck.getNetWorkType(App.getInstance()) == -1) {
                    return;
                }
                String mobile = sp.getString("mobile", "");
                String password = sp.getString("password", "");
                loginModel.doLogin(mobile, password, new OnLoginListener() {

                    @Override
                    public void OnSuccessListener(User user) {
                        update(id, plate, carid, images, onAddCarListener);
                    }

                    @Override
                    public void OnErrListener(String string) {
                        onAddCarListener.OnErrListener("");
                    }
                });

            }
        } else {
            update(id, plate, carid, images, onAddCarListener);
        }
    }

    /**
     * Public and reached from doAddCar after the login check; calling it directly skips that
     * check.
     */
    public void AddCar(final String plate, final int carid, final List<String> images, final TraceLocation traceLocation, final OnAddCarListener onAddCarListener) {
        upLoadImgModel.upLoadImg(images, new UpLoadImgListener() {
            @Override
            public void OnUploadSuccess(List<Integer> fids) {
                UrlString urlString = new UrlString("http://app.carnet.example/api.php///Cars/add?");
                // Only the first two file ids are used: fids [12, 34, 56] sends car_license1=12
                // and car_license2=34, fids [12] sends 12 and an empty car_license2, and when the
                // collection check fails both are sent empty.
                if (EmptyUtil.isCollectionNotEmpty(fids)) {
                    urlString.putExtra("car_license1", String.valueOf(fids.get(0)));
                    if (fids.size() >= 2) {
                        urlString.putExtra("car_license2", String.valueOf(fids.get(1)));
                    } else {
                        urlString.putExtra("car_license2", "");
                    }
                } else {
                    urlString.putExtra("car_license1", "");
                    urlString.putExtra("car_license2", "");
                }
                // Without a location the lng, lat and geohash parameters are left out entirely.
                if (traceLocation != null) {
                    GeoHash mGeoHash = new GeoHash(traceLocation.getLatitude(), traceLocation.getLongitude());
                    urlString.putExtra("lng", traceLocation.getLongitude());
                    urlString.putExtra("lat", traceLocation.getLatitude());
                    // Only the first six characters of the base-32 geohash are sent; substring
                    // throws StringIndexOutOfBoundsException if the hash is shorter than that.
                    urlString.putExtra("geohash", mGeoHash.getGeoHashBase32().substring(0, 6));
                }
                urlString.putExtra("car_plate", plate);
                urlString.putExtra("carid", carid);
                OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        onAddCarListener.OnErrListener("");
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e("AddCarModelImpl", "response==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int err = jsonObject.optInt("err");
                            // Success depends only on err being 0; every other code collapses to
                            // OnErrListener with an empty string, dropping the server's msg.
                            if(err == 0){
                                onAddCarListener.OnSuccessListener();
                            }else{
                                onAddCarListener.OnErrListener("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void OnUploadError() {
                // Upload failure goes to OnUploadListener with the value 1, not to OnErrListener,
                // so it stays distinguishable from a failed add request.
                onAddCarListener.OnUploadListener(1);
            }

            @Override
            public void ToastMsg(String info) {

            }
        });

    }


    /**
     * Mirrors AddCar against the modify endpoint: the same upload and license mapping, plus id,
     * and no location fields.
     */
    public void update(final int id, final String plate, final int carid, final List<String> images, final OnAddCarListener onAddCarListener) {
        upLoadImgModel.upLoadImg(images, new UpLoadImgListener() {
            @Override
            public void OnUploadSuccess(List<Integer> fids) {
                UrlString urlString = new UrlString("http://app.carnet.example/api.php//Cars/modify?");
                if (EmptyUtil.isCollectionNotEmpty(fids)) {
                    urlString.putExtra("car_license1", String.valueOf(fids.get(0)));
                    if (fids.size() >= 2) {
                        urlString.putExtra("car_license2", String.valueOf(fids.get(1)));
                    } else {
                        urlString.putExtra("car_license2", "");
                    }
                } else {
                    urlString.putExtra("car_license1", "");
                    urlString.putExtra("car_license2", "");
                }
                urlString.putExtra("car_plate", plate);
                urlString.putExtra("carid", carid);
                // id names the record being modified; carid is sent alongside it exactly as AddCar
                // sends it.
                urlString.putExtra("id", id);
                OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        onAddCarListener.OnErrListener("");
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e("AddCarModelImpl", "response==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int err = jsonObject.optInt("err");
                            if(err == 0){
                                onAddCarListener.OnSuccessListener();
                            }else{
                                onAddCarListener.OnErrListener("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void OnUploadError() {
                onAddCarListener.OnUploadListener(1);
            }

            @Override
            public void ToastMsg(String info) {

            }
        });

    }
}
