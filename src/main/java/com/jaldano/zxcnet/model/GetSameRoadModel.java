package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.GetSameRaodListener;

public interface GetSameRoadModel {
    void getSameRoad(String userId, String vid,String startTime,String endTime,GetSameRaodListener listener);
}
