/*
 * An immutable place found by a map search: name, address, city and coordinates.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 地图搜索到的地点
 */
public class MapPoiSearchResult {

    private String name;
    private String addr;
    private String city;
    private double lat;
    private double lon;

    /**
     * The constructor takes latitude before longitude.
     */
    public MapPoiSearchResult(String name, String addr, String city, double lat, double lon) {
        this.name = name;
        this.addr = addr;
        this.city = city;
        this.lat = lat;
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
