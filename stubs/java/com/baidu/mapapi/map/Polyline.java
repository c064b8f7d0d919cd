// Stand-in for the Baidu Map SDK's Polyline: a line through points, in one colour or one colour per segment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;
    private final List<Integer> colorsValues;

    Polyline(List<LatLng> points, int color, List<Integer> colorsValues) {
        this.points = points;
        this.color = color;
        this.colorsValues = colorsValues;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public List<Integer> getColorsValues() {
        return colorsValues;
    }
}
