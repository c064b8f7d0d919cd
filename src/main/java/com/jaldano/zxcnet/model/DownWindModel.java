/*
 * Requests downwind data for an x/y coordinate pair and reports through GetSameRaodListener.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.GetSameRaodListener;

public interface DownWindModel {
    void getDownWind(double x, double y, GetSameRaodListener listener);
}
