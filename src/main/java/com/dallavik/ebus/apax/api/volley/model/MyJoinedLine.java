/*
 * A joined line stored as a LitePal row. The full constructor fills a row for saving, and the
 * public no-argument constructor lets LitePal build instances when it reads rows back. Only the
 * getters expose the values.
 */
package com.dallavik.ebus.apax.api.volley.model;

import org.litepal.crud.DataSupport;

/**
 * 已加入的线路，经 LitePal 缓存在本地（字段即表的列）
 */
public class MyJoinedLine extends DataSupport {

    /**
     * The server's route id, separate from the row id that LitePal manages.
     */
    private int routeId;
    private int groupId;
    private String roadName;
    private boolean isJoinedLine;
    private String busNo;
    private String startAddr;
    private String arriveAddr;
    private String startTime;
    private String arriveTime;
    private String busType;//1 上班，2 下班，3 晚班
    /**
     * Display text kept next to the code in busType.
     */
    private String busTypeText;
    /**
     * An amount in fen, so 350 means 3.50 yuan when shown.
     */
    private int price;//单位分

    /**
     * LitePal needs this to build instances when it loads rows, so keep it public and without
     * arguments.
     */
    public MyJoinedLine() {
    }

    public MyJoinedLine(int routeId, int groupId, String roadName, boolean isJoinedLine, String busNo,
                        String startAddr, String arriveAddr, String startTime, String arriveTime,
                        String busType, String busTypeText, int price) {
        this.routeId = routeId;
        this.groupId = groupId;
        this.roadName = roadName;
        this.isJoinedLine = isJoinedLine;
        this.busNo = busNo;
        this.startAddr = startAddr;
        this.arriveAddr = arriveAddr;
        this.startTime = startTime;
        this.arriveTime = arriveTime;
        this.busType = busType;
        this.busTypeText = busTypeText;
        this.price = price;
    }

    public int getRouteId() {
        return routeId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public String getArriveAddr() {
        return arriveAddr;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getBusType() {
        return busType;
    }

    public String getBusTypeText() {
        return busTypeText;
    }

    public int getPrice() {
        return price;
    }
}
