/*
 * Forwards each unread-count change RongIM reports to the live MainActivity, logging the count
 * first and doing nothing when no activity instance exists.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.utils.Log.Logger;

import io.rong.imkit.RongIM;

public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

    @Override
    public void onMessageIncreased(int count) {
        Logger.e("MyReceiveUnreadCountChangedListener", "count==" + count);
        if (MainActivity.instance != null) {
            MainActivity.instance.receiveUnreadCount(count);
        }
    }
}
