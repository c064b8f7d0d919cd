/*
 * Same-road query over a begin and an end time, each given as hour and minute strings.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.GetSameRaodListener;

public interface GetSameRoadModel {
    void getSameRoad(String b_hour, String b_minute,String e_hour,String e_minute,GetSameRaodListener listener);
}
