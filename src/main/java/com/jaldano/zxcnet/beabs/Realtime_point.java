/*
 * Holds one realtime position as a float coordinate array together with an integer location time.
 */
package com.jaldano.zxcnet.beabs;

public class Realtime_point {


    private float[] location;
    private int loc_time;



}
