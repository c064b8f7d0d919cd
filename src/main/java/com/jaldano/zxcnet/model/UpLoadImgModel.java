/*
 * Uploads images from a list of file paths; the ids come back through the listener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.UpLoadImgListener;

import java.util.List;

public interface UpLoadImgModel {
    void upLoadImg(List<String> paths, UpLoadImgListener listener);
}
