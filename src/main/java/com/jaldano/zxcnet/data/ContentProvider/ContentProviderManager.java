/*
 * Lazily created singleton that keeps an application Context and hands out its ContentResolver;
 * init must run first, since context is null until then.
 */
package com.jaldano.zxcnet.data.ContentProvider;

import android.content.ContentResolver;
import android.content.Context;

public class ContentProviderManager {
    private static ContentProviderManager instance;
    private Context context;

    public static synchronized ContentProviderManager getInstance() {
        if (instance == null) {
            instance = new ContentProviderManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context outlives any Activity passed in here.
        this.context = context.getApplicationContext();
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }
}
