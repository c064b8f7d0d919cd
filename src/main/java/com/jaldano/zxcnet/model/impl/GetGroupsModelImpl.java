/*
 * Fetches the chat group list in one asynchronous GET and forwards it to an OnGetGroupsListener.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.beabs.Group;
import com.jaldano.zxcnet.listener.OnGetGroupsListener;
import com.jaldano.zxcnet.model.GetGroupsModel;
import com.jaldano.zxcnet.utils.UrlString;

public class GetGroupsModelImpl implements GetGroupsModel {
    @Override
    public void getGroups(final OnGetGroupsListener onGetGroupsListener) {
        UrlString url = new UrlString("http://app.carnet.example/api.php//Chat/groups?");
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.ResultCallback<Group>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures pass an empty message, so the listener supplies any text that
                        // is shown.
                        onGetGroupsListener.OnErrListener("");
                    }

                    // No err field is checked; the reply arrives already converted to Group and
                    // goes straight to the listener.
                    @Override
                    public void onResponse(Group group) {
                        onGetGroupsListener.OnGetGroupsSuccessListener(group);
                    }
                });
    }
}
