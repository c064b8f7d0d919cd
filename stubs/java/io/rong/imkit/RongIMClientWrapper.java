// Stand-in for RongCloud IMKit's RongIMClientWrapper: hands the connection status listener to RongIM.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIM.getInstance().statusListener = listener;
    }
}
