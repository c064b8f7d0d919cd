// Stand-in for Tencent MTA's StatConfig: analytics settings, ignored.
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }
}
