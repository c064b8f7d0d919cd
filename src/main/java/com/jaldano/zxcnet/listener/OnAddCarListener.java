/*
 * Callbacks for adding, loading and updating a car: an upload error code, error text, success, and
 * the loaded car details.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.MyCar;

public interface OnAddCarListener {
    void OnUploadListener(int err);
    void OnErrListener(String message);
    void OnSuccessListener();
    void OnGetCarInfoListener(MyCar.ContentEntity content);
}
