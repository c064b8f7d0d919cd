/*
 * Uploads a list of image files one after another. It collects the integer id the server returns
 * for each file and reports the full id list once the last upload succeeds. upLoadImg clears
 * idlist and starts doUpload. doUpload posts the first path along with the user's mid and
 * password, then on success drops that path and calls itself again. Any failure stops the chain
 * with OnUploadError, and ids gathered so far stay in idlist.
 */
package com.jaldano.zxcnet.model.impl;

import com.squareup.okhttp.Request;
import com.jaldano.zxcnet.OkHttpClientManager;
import com.jaldano.zxcnet.listener.UpLoadImgListener;
import com.jaldano.zxcnet.model.UpLoadImgModel;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpLoadImgModelImpl implements UpLoadImgModel {
    private String TAG = "UpLoadImgModelImpl";

    @Override
    public void upLoadImg(List<String> filePathList, UpLoadImgListener upLoadImgListener) {
        // Ids from an earlier run are cleared. Because idlist belongs to the instance, uploads on
        // one instance must not overlap.
        idlist.clear();
        if (EmptyUtil.isCollectionNotEmpty(filePathList)) {
            doUpload(filePathList, "https://app.example/api.php//Cars/upload_img?", upLoadImgListener);
        } else {
            // An empty list succeeds at once with an empty id list.
            upLoadImgListener.OnUploadSuccess(idlist);
        }
    }

    /**
     * Ids are appended in upload order, so idlist follows the order of the paths given.
     */
    private List<Integer> idlist=new ArrayList<>();

    // Uploads the first file, then recurses on the rest of the list after each success
    private void doUpload(final List<String> filePathList, final String url, final UpLoadImgListener upLoadImgListener) {
        // Every file is sent with the current user's mid and password as extra form fields.
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("mid", UserInfo.getInstance().getUser().getMid()),
                new OkHttpClientManager.Param("password", UserInfo.getInstance().getUser().getPassword())};
        Logger.e(TAG, "mm==" + filePathList.get(0));
        try {
            // The file at index 0 is posted under the form field "userfile".
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            upLoadImgListener.OnUploadError();
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(TAG, "response");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("err") == 0) {
                                    int picId = jsonObject.optInt("content");
                                    idlist.add(picId);
                                    // This removes the path from the caller's own list, so that
                                    // list is empty after a full success. For example, three paths
                                    // lead to three posts, and idlist ends as [id1, id2, id3].
                                    filePathList.remove(0);
                                    if (EmptyUtil.isCollectionNotEmpty(filePathList)){
                                        doUpload(filePathList,url,upLoadImgListener);
                                    }else {
                                        upLoadImgListener.OnUploadSuccess(idlist);
                                    }
                                } else {
                                    upLoadImgListener.OnUploadError();
                                }
                            } catch (Exception e) {
                                // A body that isn't JSON, or any other exception in this handler,
                                // ends the chain with OnUploadError.
                                upLoadImgListener.OnUploadError();
                            }
                        }
                    }, new File(filePathList.get(0)), "userfile", params
            );
        } catch (IOException e) {
            // An IOException thrown while starting the post is reported the same way as a failed
            // upload.
            e.printStackTrace();
            upLoadImgListener.OnUploadError();
        }
    }
}
