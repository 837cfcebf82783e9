/*
 * One stop on a line. It holds fixed stop data from the server plus live fields (stop status,
 * delay time, the stale-bus flag and the image URL) that callers can overwrite after construction.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 线路上的一个站点
 */
public class LineDetail {

    private int stopId;
    private String name;
    private String arriveTime;
    private String imageUrl;//实景图，空表示没有
    private String note;//站点地址
    private int stopType;
    /**
     * The constructor takes latitude before longitude, the opposite of CompanyAddress.
     */
    private double lat;
    private double lon;
    private String driveType;
    /**
     * 0 未到达，1 班车在本站，2 已经过
     */
    private int stopStatus;
    /**
     * Kept as text as received; replaced through setDelayTime.
     */
    private String delayTime;
    private boolean busStop;//班车位置过期时为 true
    private int imgStatus;//0 实景图审核中

    /**
     * Thirteen positional arguments, several of the same type. Swapping lat and lon or two strings
     * still compiles, so keep the order exact.
     */
    public LineDetail(int stopId, String name, String arriveTime, String imageUrl, String note, int stopType,
                      double lat, double lon, String driveType, int stopStatus, String delayTime, boolean busStop,
                      int imgStatus) {
        this.stopId = stopId;
        this.name = name;
        this.arriveTime = arriveTime;
        this.imageUrl = imageUrl;
        this.note = note;
        this.stopType = stopType;
        this.lat = lat;
        this.lon = lon;
        this.driveType = driveType;
        this.stopStatus = stopStatus;
        this.delayTime = delayTime;
        this.busStop = busStop;
        this.imgStatus = imgStatus;
    }

    public int getStopId() {
        return stopId;
    }

    public String getName() {
        return name;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNote() {
        return note;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getStopStatus() {
        return stopStatus;
    }

    public void setStopStatus(int stopStatus) {
        // No range check; callers must keep to the 0, 1 and 2 codes described on the field.
        this.stopStatus = stopStatus;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isBusStop() {
        return busStop;
    }

    public void setBusStop(boolean busStop) {
        // Lets a caller mark the bus position on this stop as stale, or clear that mark, without
        // rebuilding the stop.
        this.busStop = busStop;
    }

    public int getImgStatus() {
        return imgStatus;
    }
}
