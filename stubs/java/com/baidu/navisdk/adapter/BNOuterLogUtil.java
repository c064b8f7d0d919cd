// Stand-in for the Baidu Navi SDK's log switch: there is no SDK log.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
    public static void setLogSwitcher(boolean on) {
    }
}
