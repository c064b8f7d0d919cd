// Stand-in for the Tencent XG push SDK's XGPushManager: registering succeeds at once; no pushes arrive.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        // This calls back before returning. The real SDK answers only after registering with its
        // server.
        callback.onSuccess(account, 0);
    }

    public static void registerPush(Context context, String account) {
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
    }
}
