/*
 * One itinerary entry. The meaning of orderId and payTime depends on rideType. Only orderStatus
 * can change after construction.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 我的行程中的一条：rideType 1 为购票订单，2 为签到（此时 orderId 存签到 id，payTime 存签到时间）
 */
public class MyJourney {

    private int rideType;
    /**
     * For rideType 2 this holds a sign-in id, so check rideType before treating it as an order id.
     */
    private int orderId;
    private int paySum;
    private int refundSum;
    private String payTime;
    private String startStop;
    private String carNum;
    private String routeName;
    private String rideTime;
    private String orderStatus;
    private String endStop;

    /**
     * Eleven positional arguments, mostly strings. A wrong order still compiles.
     */
    public MyJourney(int rideType, int orderId, int paySum, int refundSum, String payTime, String startStop,
                     String carNum, String routeName, String rideTime, String orderStatus, String endStop) {
        this.rideType = rideType;
        this.orderId = orderId;
        this.paySum = paySum;
        this.refundSum = refundSum;
        this.payTime = payTime;
        this.startStop = startStop;
        this.carNum = carNum;
        this.routeName = routeName;
        this.rideTime = rideTime;
        this.orderStatus = orderStatus;
        this.endStop = endStop;
    }

    /**
     * Callers must branch on this before they read orderId or payTime.
     */
    public int getRideType() {
        return rideType;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStartStop() {
        return startStop;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRideTime() {
        return rideTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Replaces the status text in place, with no check on its value.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getEndStop() {
        return endStop;
    }
}
