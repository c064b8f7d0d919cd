/*
 * Holds a track query result made of a status, a distance and raw points, and turns each point's
 * location array into a LatLng.
 */
package com.jaldano.trackutils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹 json 对应的实体
 */
public class HistoryTrackData {

    public int status;
    public double distance;
    public List<Point> points;

    public int getStatus() {
        return status;
    }

    /**
     * 有效轨迹点（去掉 0,0 点），没有点时返回 null
     */
    public List<LatLng> getListPoints() {
        if (points == null || points.isEmpty()) {
            return null;
        }
        List<LatLng> list = new ArrayList<LatLng>();
        for (Point point : points) {
            // Each location is read as [longitude, latitude]: index 1 is the latitude and index 0
            // the longitude.
            double lat = point.location.get(1);
            double lng = point.location.get(0);
            // A point within 0.01 of zero on both axes is skipped, so a list made only of such
            // points returns an empty list rather than null.
            if (Math.abs(lat) < 0.01 && Math.abs(lng) < 0.01) {
                continue;
            }
            list.add(new LatLng(lat, lng));
        }
        return list;
    }

    public static class Point {
        public List<Double> location;
    }
}
