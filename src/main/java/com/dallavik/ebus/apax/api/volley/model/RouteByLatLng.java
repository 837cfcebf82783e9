/*
 * Carries one route result: named points with their times, a distance, car number, route name,
 * drive type, group id and price, all fixed at construction. The joined flag is the only value
 * that can change afterwards, through setJoined, so one item can be toggled without building a new
 * object.
 */
package com.dallavik.ebus.apax.api.volley.model;

public class RouteByLatLng {
    /**
     * The field name is capitalised. The constructor assigns it without "this." because its
     * parameter routeId differs in case, so the two names do not clash.
     */
    private int RouteId;
    private String spName;
    private String spTime;
    private String lpName;
    private String lpTime;
    private String epName;
    private String epTime;
    private int distance;
    private boolean isJoined;
    private String carNum;
    private String routeName;
    private int driveType;
    private int groupId;
    private int price;


    /**
     * Arguments follow the sp, lp and ep groups, each as name then time. All six of these are
     * Strings, so a swapped pair compiles and silently stores the wrong value.
     */
    public RouteByLatLng(int routeId, String spName, String spTime, String lpName, String lpTime, String epName, String epTime,
                         int distance,
                         boolean isJoined,
                         String carNum,
                         String routeName,
                         int driveType, int groupId, int price) {
        RouteId = routeId;
        this.spName = spName;
        this.spTime = spTime;
        this.lpName = lpName;
        this.lpTime = lpTime;
        this.epName = epName;
        this.epTime = epTime;
        this.distance = distance;
        this.isJoined = isJoined;
        this.carNum = carNum;
        this.routeName = routeName;
        this.driveType = driveType;
        this.groupId = groupId;
        this.price = price;
    }

    public int getRouteId() {
        return RouteId;
    }

    public String getSpName() {
        return spName;
    }

    public String getSpTime() {
        return spTime;
    }

    public String getLpName() {
        return lpName;
    }

    public String getLpTime() {
        return lpTime;
    }

    public String getEpName() {
        return epName;
    }

    public String getEpTime() {
        return epTime;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getRouteName() {
        return routeName;
    }

    public int getDriveType() {
        return driveType;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * This is the only mutator in the class; the matching getter is isJoined().
     */
    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getPrice() {
        return price;
    }
}
