/*
 * A line demand. Serializable, so a whole instance can be put into an Intent extra. Every field is
 * fixed after construction except isVote, which setVote changes.
 */
package com.dallavik.ebus.apax.api.volley.model;

import java.io.Serializable;

/**
 * 线路需求，经 Intent 传给需求详情
 */
public class MyDemand implements Serializable {

    private int demandId;
    private String startTime;
    private String endTime;
    private int distance;//单位米
    private String startAddr;
    private String endAddr;
    private int applyCount;//报名人数
    private int applayDemand;//需求状态
    private double startLat;
    private double startLon;
    private double endLat;
    private double endLon;
    private boolean isVote;//当前用户是否已报名

    /**
     * Each end is passed latitude first, then longitude, unlike CompanyAddress.
     */
    public MyDemand(int demandId, String startTime, String endTime, int distance, String startAddr,
                    String endAddr, int applyCount, int applayDemand, double startLat, double startLon,
                    double endLat, double endLon, boolean isVote) {
        this.demandId = demandId;
        this.startTime = startTime;
        this.endTime = endTime;
        // Stored as whole metres, so 1.5 km arrives as 1500.
        this.distance = distance;
        this.startAddr = startAddr;
        this.endAddr = endAddr;
        this.applyCount = applyCount;
        this.applayDemand = applayDemand;
        this.startLat = startLat;
        this.startLon = startLon;
        this.endLat = endLat;
        this.endLon = endLon;
        this.isVote = isVote;
    }

    public int getDemandId() {
        return demandId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDistance() {
        return distance;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLon() {
        return startLon;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLon() {
        return endLon;
    }

    public boolean isVote() {
        return isVote;
    }

    /**
     * Changes only the flag; applyCount is left as it was.
     */
    public void setVote(boolean isVote) {
        this.isVote = isVote;
    }
}
