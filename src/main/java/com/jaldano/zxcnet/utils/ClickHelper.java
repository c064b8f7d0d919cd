/*
 * Treats a click as a double click when it comes within 500 ms of the last accepted one; the time
 * is static, so all callers share one window.
 */
package com.jaldano.zxcnet.utils;

public class ClickHelper {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
