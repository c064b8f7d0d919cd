/*
 * Queues a download of the URL with the system DownloadManager under the given title; the returned
 * download id is dropped, and a URL that is not HTTP or HTTPS makes the request throw.
 */
package com.jaldano.zxcnet.utils.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class ApkUpdateUtils {

    public static void download(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }
}
