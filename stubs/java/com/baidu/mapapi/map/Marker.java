/*
 * Stand-in for the Baidu map SDK's Marker (the map SDK is not served here): a marker on the map. Its
 * position is the very LatLng given to MarkerOptions.position.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private String title;

    Marker(BaiduMap map, OverlayOptions options) {
        super(map, options);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return ((MarkerOptions) getOptions()).getPosition();
    }
}
