// Stand-in for the Baidu Map SDK's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private List<Integer> colorsValues;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    /**
     * Ignored here, as is width; the real options style the line with both.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colorsValues) {
        this.colorsValues = new ArrayList<>(colorsValues);
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(points, colorsValues);
    }
}
