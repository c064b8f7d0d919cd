package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnQueryPathListener;

public interface TrackQueryModel {
    void QueryHistory(int deviceId,int carId,OnQueryPathListener listener);
}
