/*
 * One signed ride for the driver view. Every value is set once through the constructor.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 司机端乘车记录
 */
public class DriverCode {

    private String lineName;
    private String busNum;
    private String startStop;
    private String endStop;
    private String signTime;
    /**
     * The price is kept as text here, while MyJoinedLine keeps price as an int in fen.
     */
    private String price;
    private int srId;

    public DriverCode(String lineName, String busNum, String startStop, String endStop, String signTime,
                      String price, int srId) {
        this.lineName = lineName;
        this.busNum = busNum;
        this.startStop = startStop;
        this.endStop = endStop;
        this.signTime = signTime;
        this.price = price;
        this.srId = srId;
    }
}
