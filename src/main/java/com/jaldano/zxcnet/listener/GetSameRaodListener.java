/*
 * Callback for loading a SameRoad: success with the data, failure with a message, and progress as
 * a position.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.SameRoad;

public interface GetSameRaodListener {
    /**
     * 数据加载成功回调
     */
    public void OnSuccessListener(SameRoad sameRoad);
    /**
     * 加载失败回调
     */
    public void OnErrListener(String message);

    /**
     * 加载中回调
     */
    public void OnUploadListener(int pos);

}
