/*
 * Stand-in for the Baidu map SDK's Overlay (the map SDK is not served here): something put on the
 * map, kept with the options it was made from.
 */
package com.baidu.mapapi.map;

public class Overlay {

    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }

    /** Whether it is on the map (not removed nor cleared). */
    public boolean isVisible() {
        return map.shows(this);
    }

    public OverlayOptions getOptions() {
        return options;
    }
}
