/*
 * Fetches history through a GetLocusListener, and submits a start and a stop time as ints.
 */
package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.GetLocusListener;

public interface LocusModel {
    void getHistory(GetLocusListener listener);
    void submit(int start_time,int stop_time);
}
