/*
 * Holds one bus route as it is shown in a list: its id, name, group, bus number and price, a
 * general start and arrive pair, and three more groups of time and place for off-work, going-home
 * and going-to-work trips, plus join flags. The constructor fills only part of these fields, and
 * the rest stay null until their setters run. A caller who needs a full item must construct it and
 * then call setters. Nothing is computed here: each getter returns the field exactly as last
 * stored.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 路线展示
 */
public class RoadLine {

    /**
     * Stored next to routeId but never compared or combined with it in this class; each is read
     * back only through its own getter.
     */
    private int groupId;
    private int routeId;
    private String roadName;
    private String startAddr;
    private String arriveAddr;
    private String startTime;
    private String arriveTime;

    /**
     * Of the four off-work fields, only the two times come in through the constructor; the two
     * addresses stay null until setOverStartAddr and setOverArriveAddr are called.
     */
    private String overStartTime;//下班开始时间
    private String overStartAddr;//：下班开始地点
    private String overArriveTime;//下班结束时间
    private String overArriveAddr;//：下班结束地点

    /**
     * For the going-home group the constructor sets only homeArriveTime; homeStartTime and both
     * addresses start null.
     */
    private String homeStartTime;//：回家开始时间
    private String homeStartAddr;//：回家开始地点
    private String homeArriveTime;//：回家结束时间
    private String homeArriveAddr;//：回家结束地点

    /**
     * The going-to-work group works the same way: only workArriveTime comes through the
     * constructor, and the other three fields start null.
     */
    private String workStartTime;//：上班开始时间
    private String workStartAddr;//：上班开始地点
    private String workArriveTime;//：上班结束时间
    private String workArriveAddr;//：上班结束地点


    private String busNo;
    /**
     * Kept as a whole int exactly as passed; unlike TicketModel, no scaling is applied on the way
     * in.
     */
    private int price;
    /**
     * joinedState is a single flag kept apart from the three per-line flags below. No code here
     * keeps them consistent, so setting one never changes the others.
     */
    private boolean joinedState;

    /**
     * Each of these flags has an is-prefixed getter and a setter with the "is" dropped, for
     * example isJoinWorkLine() and setJoinWorkLine.
     */
    private boolean isJoinWorkLine;
    private boolean isJoinHomeLine;
    private boolean isJoinLastLine;

    public int getRouteId() {
        return routeId;
    }

    public String getRoadName() {
        return roadName;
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

    public String getBusNo() {
        return busNo;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Argument order matters because many neighbouring parameters share a type. After arriveTime
     * come overStartTime, homeArriveTime, workArriveTime and overArriveTime, so swapping two of
     * them still compiles but stores a time in the wrong group. The trailing groupId, the four
     * booleans, busNo and price must likewise line up with joinedState, isJoinWorkLine,
     * isJoinHomeLine and isJoinLastLine.
     */
    public RoadLine(int routeId,
                    String roadName,
                    String startAddr,
                    String arriveAddr,
                    String startTime,
                    String arriveTime,
                    String overStartTime,
                    String homeArriveTime,
                    String workArriveTime,
                    String overArriveTime,
                    int groupId, boolean joinedState,
                    boolean isJoinWorkLine,
                    boolean isJoinHomeLine,
                    boolean isJoinLastLine, String busNo, int price) {
        this.routeId = routeId;
        this.roadName = roadName;
        this.startAddr = startAddr;
        this.arriveAddr = arriveAddr;
        this.startTime = startTime;
        this.arriveTime = arriveTime;
        this.groupId = groupId;
        this.joinedState = joinedState;
        // These assignments are not in parameter order, but each field is written exactly once, so
        // the order has no effect on the result.
        this.overStartTime = overStartTime;
        this.isJoinWorkLine = isJoinWorkLine;
        this.isJoinHomeLine = isJoinHomeLine;
        this.isJoinLastLine = isJoinLastLine;
        this.homeArriveTime = homeArriveTime;
        this.workArriveTime = workArriveTime;
        this.overArriveTime = overArriveTime;
        this.busNo = busNo;
        this.price = price;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    /**
     * No constructor parameter feeds workStartAddr, so this setter is the only way to give it a
     * value; the same holds for the other start times and addresses below.
     */
    public String getWorkStartAddr() {
        return workStartAddr;
    }

    public void setWorkStartAddr(String workStartAddr) {
        this.workStartAddr = workStartAddr;
    }

    public String getWorkArriveTime() {
        return workArriveTime;
    }

    public void setWorkArriveTime(String workArriveTime) {
        this.workArriveTime = workArriveTime;
    }

    public String getWorkArriveAddr() {
        return workArriveAddr;
    }

    public void setWorkArriveAddr(String workArriveAddr) {
        this.workArriveAddr = workArriveAddr;
    }

    public String getHomeStartTime() {
        return homeStartTime;
    }

    public void setHomeStartTime(String homeStartTime) {
        this.homeStartTime = homeStartTime;
    }

    public String getHomeStartAddr() {
        return homeStartAddr;
    }

    public void setHomeStartAddr(String homeStartAddr) {
        this.homeStartAddr = homeStartAddr;
    }

    public String getHomeArriveTime() {
        return homeArriveTime;
    }

    public void setHomeArriveTime(String homeArriveTime) {
        this.homeArriveTime = homeArriveTime;
    }

    public String getHomeArriveAddr() {
        return homeArriveAddr;
    }

    public void setHomeArriveAddr(String homeArriveAddr) {
        this.homeArriveAddr = homeArriveAddr;
    }

    public String getOverStartTime() {
        return overStartTime;
    }

    public void setOverStartTime(String overStartTime) {
        this.overStartTime = overStartTime;
    }

    public String getOverStartAddr() {
        return overStartAddr;
    }

    public void setOverStartAddr(String overStartAddr) {
        this.overStartAddr = overStartAddr;
    }

    public String getOverArriveTime() {
        return overArriveTime;
    }

    public void setOverArriveTime(String overArriveTime) {
        this.overArriveTime = overArriveTime;
    }

    public String getOverArriveAddr() {
        return overArriveAddr;
    }

    public void setOverArriveAddr(String overArriveAddr) {
        this.overArriveAddr = overArriveAddr;
    }

    /**
     * These setters replace what the constructor stored. Nothing is validated, so null or empty
     * strings and any int are kept as given.
     */
    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public void setArriveAddr(String arriveAddr) {
        this.arriveAddr = arriveAddr;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isJoinWorkLine() {
        return isJoinWorkLine;
    }

    public void setJoinWorkLine(boolean isJoinWorkLine) {
        this.isJoinWorkLine = isJoinWorkLine;
    }

    public boolean isJoinHomeLine() {
        return isJoinHomeLine;
    }

    public void setJoinHomeLine(boolean isJoinHomeLine) {
        this.isJoinHomeLine = isJoinHomeLine;
    }

    public boolean isJoinLastLine() {
        return isJoinLastLine;
    }

    public void setJoinLastLine(boolean isJoinLastLine) {
        this.isJoinLastLine = isJoinLastLine;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isJoinedState() {
        return joinedState;
    }

    public void setJoinedState(boolean joinedState) {
        this.joinedState = joinedState;
    }
}
