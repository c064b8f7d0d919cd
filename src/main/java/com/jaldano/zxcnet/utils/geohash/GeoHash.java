/*
 * Encodes one point by halving ranges. Each bit records whether the coordinate lies in the upper
 * half, bits alternate longitude then latitude, and every 5 bits become one base32 character.
 */
package com.jaldano.zxcnet.utils.geohash;

/**
 * 经纬度的 GeoHash 编码（标准 base32，经度位在前），默认 8 位
 */
public class GeoHash {
    private static final char[] CHARS = "0123456789bcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int HASH_LENGTH = 8;
    private double lat;
    private double lng;

    public GeoHash(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public String getGeoHashBase32() {
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        StringBuilder sb = new StringBuilder();
        boolean isLng = true;
        int bit = 0;
        int ch = 0;
        // 8 characters are 40 bits, 20 per axis, a cell of about 38 m by 19 m at the equator;
        // values outside the ranges end up in an edge cell.
        while (sb.length() < HASH_LENGTH) {
            double[] range = isLng ? lngRange : latRange;
            double value = isLng ? lng : lat;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            // A value equal to the midpoint goes to the upper half: (0, 0) starts with bits 11000,
            // index 24, and yields "s0000000".
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            isLng = !isLng;
            if (++bit == 5) {
                sb.append(CHARS[ch]);
                bit = 0;
                ch = 0;
            }
        }
        return sb.toString();
    }
}
