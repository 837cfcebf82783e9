/*
 * Stand-in for the Baidu map SDK's PoiInfo (Baidu's search servers are not served here): a named
 * place in a search answer.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import stubplaces.Places;

public class PoiInfo {

    public String name;
    /** District, street and number, e.g. 洪山区珞喻路766号. */
    public String address;
    public LatLng location;

    /** The answer for a place of the place list. */
    public PoiInfo(Places.Place place) {
        name = place.name;
        address = place.district + place.address;
        location = new LatLng(place.lat, place.lon);
    }
}
