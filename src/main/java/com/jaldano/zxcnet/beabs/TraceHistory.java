/*
 * Holds string keys and a content URI for history track data, plus public static fields that any
 * code in the process can read and overwrite. Every static slot starts null and keeps its last
 * assigned value until something replaces it.
 */
package com.jaldano.zxcnet.beabs;

import com.baidu.trace.TraceLocation;

public class TraceHistory {
    /**
     * 获取历史轨迹uri
     */
    public static final String uri = "content://com.jaldano.zxcnet/location";
    /**
     * Not final, unlike the key constants, so any code can replace it; readers see null until the
     * first assignment.
     */
    public static String TrackQueryProcessed = null;
    /**
     * 历史轨迹键值对常量
     */
    public static final String TIME = "time";
    public static final String TYPE = "Type";
    public static final String TRACKLOCATION = "TraceLocation";
    public static final String TRACKHISTORYPOINT = "TrackHistoryPoint";
    public static final String TRACKQUERYPROCESSED = "TrackQueryProcessed";


    /**
     * 历史轨迹点集合
     */
    public static TrackHistoryPoint history = null;

    public static TraceLocation traceLocation = null;

    public static String time = null;


    /**
     * Separate from traceLocation, so writing one leaves the other unchanged.
     */
    public static TraceLocation NavigationTraceLocation = null;
}
