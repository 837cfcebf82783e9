/*
 * Stand-in for the Baidu map SDK's LatLng (the map SDK is not served here): a point, latitude and
 * longitude in degrees (BD-09 on the map).
 */
package com.baidu.mapapi.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
