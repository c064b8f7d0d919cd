/*
 * Wraps one shared OkHttpClient that keeps cookies between calls and sends GET and multipart POST
 * requests asynchronously. Each response is turned into the type named by the callback's type
 * argument. Both successes and failures are posted to the main thread through a Handler, so
 * callbacks may touch views. A system property can redirect request URLs to another server before
 * each request is built.
 */
package com.jaldano.zxcnet;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jaldano.zxcnet.utils.UrlString;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class OkHttpClientManager {
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private Gson mGson;

    /**
     * A CookieManager with no store argument uses its default in-memory store and accepts every
     * cookie, so a session set by one response is sent on later requests.
     */
    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Synchronized so that threads racing on the first call build only one instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public <T> void getAsyn(String url, ResultCallback<T> callback) {
        Request request = new Request.Builder().url(toServer(url)).build();
        deliveryResult(callback, request);
    }

    public <T> void getAsyn(UrlString url, ResultCallback<T> callback) {
        getAsyn(url.toString(), callback);
    }

    /**
     * Form fields come first, then the file as an octet-stream part under fileKey with its own
     * file name. The request always goes through the shared instance.
     */
    public static <T> void postAsyn(String url, ResultCallback<T> callback, File file, String fileKey, Param... params) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param param : params) {
            builder.addFormDataPart(param.key, param.value);
        }
        builder.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(toServer(url)).post(builder.build()).build();
        getInstance().deliveryResult(callback, request);
    }

    /**
     * 设置了 zxcnet.server 时，把 api.php 之前的部分换成它
     */
    private static String toServer(String url) {
        // With the property set to S and a URL of "a/b/api.php?x=1", the result is S +
        // "api.php?x=1". Only the first "api.php" counts, and without the property or the marker
        // the URL is returned unchanged.
        String server = System.getProperty("zxcnet.server");
        int i = url.indexOf("api.php");
        if (server == null || i < 0) {
            return url;
        }
        return server + url.substring(i);
    }

    private void deliveryResult(final ResultCallback callback, Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status closes the body and becomes an IOException such as "HTTP
                    // 500", which the catch below handles like any other failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body can be read only once; the resulting string is then parsed
                    // according to the callback's type.
                    String string = response.body().string();
                    Object result;
                    if (callback.mType == String.class) {
                        result = string;
                    } else if (callback.mType == JSONObject.class) {
                        result = new JSONObject(string);
                    } else {
                        // Gson receives the full Type, so generic targets such as a List of beans
                        // work.
                        result = mGson.fromJson(string, callback.mType);
                    }
                    sendSuccessCallback(result, callback);
                } catch (Exception e) {
                    sendFailedCallback(response.request(), e, callback);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void sendSuccessCallback(final Object result, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // The subclass must name a concrete type, as in an anonymous new
            // ResultCallback<Foo>(){}. A raw subclass has no ParameterizedType superclass, so the
            // cast throws.
            Type superclass = getClass().getGenericSuperclass();
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    public static class Param {
        /**
         * A form field name and value, added to the request as one multipart part.
         */
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
