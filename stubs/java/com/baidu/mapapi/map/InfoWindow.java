/*
 * Stand-in for the Baidu map SDK's InfoWindow (the map SDK is not served here): a bubble shown over
 * a point of the map (BaiduMap.showInfoWindow), kept with its icon and point (the y offset and the
 * click listener, always null in the app, play no part in a map that draws nothing).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    private final BitmapDescriptor bitmap;
    private final LatLng position;

    public interface OnInfoWindowClickListener {
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.position = position;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmap;
    }

    public LatLng getPosition() {
        return position;
    }
}
