/*
 * An immutable latitude and longitude pair. BusTrackGetResponse builds it from the server's "lat"
 * and "lng" keys.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 班车已行驶轨迹上的一个点
 */
public class BusTrackGet {

    private double lat;
    private double lon;

    public BusTrackGet(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
