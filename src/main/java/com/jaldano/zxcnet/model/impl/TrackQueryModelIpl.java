/*
 * Asks the server for the user's recorded path between two times and passes it on as text to
 * OnQueryPathListener.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.beabs.Path;
import com.jaldano.zxcnet.listener.OnQueryPathListener;
import com.jaldano.zxcnet.model.TrackQueryModel;
import com.jaldano.zxcnet.utils.UrlString;

public class TrackQueryModelIpl implements TrackQueryModel {
    @Override
    public void QueryHistory(int startTime, int endTime, final OnQueryPathListener onQueryPathListener) {
        UrlString urlString = new UrlString("http://app.example/api.php//Map/get_my_path?");
        // btime and etime are sent as the ints passed in, with no conversion.
        urlString.putExtra("btime",startTime);
        urlString.putExtra("etime",endTime);
        OkHttpClientManager.getInstance().getAsyn(urlString, new OkHttpClientManager.ResultCallback<Path>() {
            @Override
            public void onError(Request request, Exception e) {
                onQueryPathListener.OnErrListener(App.appContext.getString(R.string.net_err));
            }

            @Override
            public void onResponse(Path path) {
                // The listener receives path.toString(), not the Path object. No err field is
                // checked before this.
                onQueryPathListener.OnSuccessListener(path.toString());
            }
        });
    }
}
