// Stand-in for Tencent MTA's StatService: analytics calls that report nothing.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

/**
 * Calls do nothing here, unlike MTA, which reports them.
 */
public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void addActionListener(StatActionListener listener) {
    }
}
