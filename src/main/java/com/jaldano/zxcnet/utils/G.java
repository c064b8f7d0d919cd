/*
 * Holds process-wide mutable state in static fields that any code can read or write, with no
 * synchronization here. The pay type is the one value that reports changes: PayType is an
 * Observable whose setType notifies observers at once, on the calling thread.
 */
package com.jaldano.zxcnet.utils;

import android.content.Intent;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.jaldano.zxcnet.data.MyCarManager;

import java.util.Observable;

public class G {
    public static boolean isDebugModel = true;
    /** 屏幕宽高 */
    public static int w, h;
    /** 当前驾驶的车辆 aid，0 表示没有 */
    public static int drive_aid;
    /** 导航目的地 */
    public static SuggestionResult.SuggestionInfo suggestionInfo;
    public static String mLastGeoHash;
    public static String targetName;
    public static Intent shareIntent;
    public static int broadcast_count;
    public static int friend_count;
    public static int message_count;
    /** 支付方式：0 微信，1 余额 */
    public static PayType payType = new PayType();

    public static MyCarManager getMyCarManager() {
        return MyCarManager.getInstance();
    }

    public static class PayType extends Observable {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
            // Without setChanged, notifyObservers does nothing; with it, observers hear every set,
            // even one that repeats the current value.
            setChanged();
            notifyObservers();
        }
    }
}
