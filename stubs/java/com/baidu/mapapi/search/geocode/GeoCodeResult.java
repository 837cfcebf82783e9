/*
 * Stand-in for the Baidu map SDK's GeoCodeResult (Baidu's geocoding server is not served here): the
 * point of an address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    LatLng location;

    GeoCodeResult() {
    }

    public LatLng getLocation() {
        return location;
    }
}
