package com.jaldano.zxcnet.beabs;

import java.io.Serializable;

public class CanUpload implements Serializable {
    private int aid;
    private int canupload;
    private int expired_time;
}
