// Stand-in for the Tencent XG push SDK's XGPushNotifactionCallback.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
