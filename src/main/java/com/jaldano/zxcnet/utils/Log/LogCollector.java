/*
 * Both methods do nothing, so calls to set up crash logging have no effect.
 */
package com.jaldano.zxcnet.utils.Log;

import android.content.Context;

// 崩溃日志收集：本版本不上传，保持空实现
public class LogCollector {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
