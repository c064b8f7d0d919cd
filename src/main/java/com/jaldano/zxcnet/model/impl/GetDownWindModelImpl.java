/*
 * Sends a point's lng and lat, together with the user's credentials and aid, to the real-time
 * same-way endpoint and forwards the SameRoad reply to a GetSameRaodListener; failures arrive as
 * OnErrListener with an empty message.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.SameRoad;
import com.jaldano.zxcnet.listener.GetSameRaodListener;
import com.jaldano.zxcnet.model.DownWindModel;
import com.jaldano.zxcnet.utils.G;
import com.jaldano.zxcnet.utils.UrlString;
import com.jaldano.zxcnet.utils.UserInfo;

public class GetDownWindModelImpl implements DownWindModel {
	@Override
	public void getDownWind(double lng, double lat, final GetSameRaodListener getSameRaodListener) {
		UrlString urlString = new UrlString("https://app.carnet.example/api.php//Map/sameway_realtime?");
        // mid and password are read from UserInfo, so a user must be set there before this runs;
        // getUser() is dereferenced without a check.
        urlString.putExtra("mid", UserInfo.getInstance().getUser().getMid());
        urlString.putExtra("password", UserInfo.getInstance().getUser().getPassword());
		urlString.putExtra("lng", lng);
		urlString.putExtra("lat", lat);
		// G.drive_aid is the aid that LoginModelImpl.savePass stores at login.
		urlString.putExtra("aid", G.drive_aid);
		OkHttpClientManager.getInstance().getAsyn(urlString.toUrl(), new OkHttpClientManager.ResultCallback<SameRoad>() {
			@Override
			public void onError(Request request, Exception e) {
				getSameRaodListener.OnErrListener("");
			}

			@Override
			public void onResponse(SameRoad response) {
                getSameRaodListener.OnSuccessListener(response);
			}
		});
	}
}
