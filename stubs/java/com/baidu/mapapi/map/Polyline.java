// Stand-in for the Baidu Map SDK's Polyline: a line through points, with its colours per segment when given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final List<Integer> colorsValues;

    Polyline(List<LatLng> points, List<Integer> colorsValues) {
        this.points = points;
        this.colorsValues = colorsValues;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<Integer> getColorsValues() {
        return colorsValues;
    }
}
