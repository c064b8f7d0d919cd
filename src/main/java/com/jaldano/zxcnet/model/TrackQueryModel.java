/*
 * Queries track history between two int times and returns a path string.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.OnQueryPathListener;

public interface TrackQueryModel {
    void QueryHistory(int startTime,int endTime,OnQueryPathListener listener);
}
