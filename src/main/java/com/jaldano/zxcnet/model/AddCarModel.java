/*
 * Car operations that report through OnAddCarListener. doAddCar adds a car from its plate, type,
 * image paths and a trace location, getCar loads one by vid, and updateCar changes its plate, type
 * and images.
 */
package com.jaldano.zxcnet.model;

import com.baidu.trace.TraceLocation;
import com.jaldano.zxcnet.listener.OnAddCarListener;

import java.util.List;

public interface AddCarModel {
    void doAddCar(String plate, int carType, List<String> paths, TraceLocation traceLocation, OnAddCarListener listener);
    void getCar(int vid,OnAddCarListener listener);
    void updateCar(int vid,String plate,int carType,List<String> paths,OnAddCarListener listener);
}
