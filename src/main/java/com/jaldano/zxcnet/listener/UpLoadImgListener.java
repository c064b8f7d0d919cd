/*
 * Upload outcome: a list of integer ids on success, a message to show, or failure.
 */
package com.jaldano.zxcnet.listener;

import java.util.List;

public interface UpLoadImgListener {
    void OnUploadSuccess(List<Integer> idList);
    void ToastMsg(String message);
    void OnUploadError();
}
