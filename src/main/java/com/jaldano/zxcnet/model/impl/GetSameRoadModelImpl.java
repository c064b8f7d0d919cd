/*
 * Queries the history same-way endpoint for a time window given as begin and end hour and minute,
 * scoped to the current G.drive_aid, and forwards the SameRoad reply to a GetSameRaodListener.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.SameRoad;
import com.jaldano.zxcnet.listener.GetSameRaodListener;
import com.jaldano.zxcnet.model.GetSameRoadModel;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UrlString;

public class GetSameRoadModelImpl implements GetSameRoadModel {
    @Override
    public void getSameRoad(String b_hour, String b_minute, String e_hour, String e_minute, final GetSameRaodListener getSameRaodListener) {
        UrlString urlString = new UrlString("http://app.carnet.example/api.php//Map/sameway_history?");
        // The four time parts are sent as the caller's strings, without parsing or range checks,
        // so a format such as 08 versus 8 is up to the caller.
        urlString.putExtra("b_hour", b_hour);
        urlString.putExtra("b_minute", b_minute);
        urlString.putExtra("e_hour", e_hour);
        urlString.putExtra("e_minute", e_minute);
        urlString.putExtra("aid", G.drive_aid);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<SameRoad>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both paths log at error level through Logger before notifying the listener.
                Logger.e("GetSameRoadModelImpl", "SameRoad=Exception=" + e);
                getSameRaodListener.OnErrListener("");
            }

            @Override
            public void onResponse(SameRoad sameRoad) {
                Logger.e("GetSameRoadModelImpl", "SameRoad==" + sameRoad.toString());
                getSameRaodListener.OnSuccessListener(sameRoad);
            }
        });
    }
}
