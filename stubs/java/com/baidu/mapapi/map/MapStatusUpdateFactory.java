/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the map SDK is not served here).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Centres the map on the point, zoom unchanged. */
    public static MapStatusUpdate newLatLng(LatLng point) {
        return new MapStatusUpdate(new MapStatus(point, Float.NaN));
    }
}
