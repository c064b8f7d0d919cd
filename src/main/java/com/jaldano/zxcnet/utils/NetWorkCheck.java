/*
 * Returns the ConnectivityManager type of the active network, or -1 when there is none or it is
 * not connected, so callers can test for -1 before comparing types.
 */
package com.jaldano.zxcnet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkCheck {
    /**
     * @return 当前网络类型（ConnectivityManager.TYPE_*），无网络时 -1
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
