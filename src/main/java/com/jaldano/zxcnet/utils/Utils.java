/*
 * Passes through Environment.isExternalStorageRemovable for the primary external storage.
 */
package com.jaldano.zxcnet.utils;

import android.os.Environment;

public class Utils {
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
