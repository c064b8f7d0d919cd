/*
 * Records and reads track segments for the current G.drive_aid: submit reports a start and a stop
 * time, and getHistory fetches the stored segments as LocusHistory.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.LocusHistory;
import com.jaldano.zxcnet.listener.GetLocusListener;
import com.jaldano.zxcnet.model.LocusModel;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

public class LocusModelImpl implements LocusModel {
    /**
     * Nothing is returned and failures are ignored; the server reply is only logged. btime and
     * etime are sent exactly as given.
     */
    @Override
    public void submit(int start_time, int stop_time) {
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Map/track_segment_record?");
        urlString.putExtra("aid", G.drive_aid);
        urlString.putExtra("btime", start_time);
        urlString.putExtra("etime", stop_time);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Logger.e("LocusModelImpl", response);
            }
        });
    }

    /**
     * getLocusListener is called only when the request succeeds; a failed request produces no
     * callback.
     */
    @Override
    public void getHistory(final GetLocusListener getLocusListener) {
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Map/track_segment_read?");
        urlString.putExtra("aid", G.drive_aid);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<LocusHistory>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(LocusHistory locusHistory) {
                getLocusListener.getLocusHistory(locusHistory);
                Logger.e("LocusModelImpl", locusHistory.toString());
            }
        });
    }

}
