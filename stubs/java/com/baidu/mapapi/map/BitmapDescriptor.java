// Stand-in for the Baidu Map SDK's BitmapDescriptor: the drawable resource an icon is made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
