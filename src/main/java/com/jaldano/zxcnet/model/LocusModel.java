package com.jaldano.zxcnet.model;

import com.jaldano.zxcnet.listener.GetLocusListener;

public interface LocusModel {
    void getHistory(GetLocusListener listener);
    void submit(int order,int biz);
}
