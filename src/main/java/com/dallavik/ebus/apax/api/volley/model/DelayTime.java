/*
 * An immutable pair: a stop id and the time, as text, at which the bus reached that stop.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 班车到达某站的实际时间
 */
public class DelayTime {

    private int stopId;
    private String stopTime;

    public DelayTime(int stopId, String stopTime) {
        this.stopId = stopId;
        this.stopTime = stopTime;
    }

    public int getStopId() {
        return stopId;
    }

    public String getStopTime() {
        return stopTime;
    }
}
