/*
 * A company address with an id, coordinates and a name. Only the selection flag can change after
 * construction.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 公司地址
 */
public class CompanyAddress {

    private int addrId;
    /**
     * The constructor takes longitude before latitude, the same order as Constant.GetDistance.
     */
    private double addrLng;
    private double addrLat;
    private String addrName;
    /**
     * Starts as false and changes only through setIsSelete.
     */
    private boolean isSelete;//弹框中是否选中

    public CompanyAddress(int addrId, double addrLng, double addrLat, String addrName) {
        this.addrId = addrId;
        this.addrLng = addrLng;
        this.addrLat = addrLat;
        this.addrName = addrName;
    }

    public double getAddrLng() {
        return addrLng;
    }

    public double getAddrLat() {
        return addrLat;
    }

    public String getAddrName() {
        return addrName;
    }

    public boolean getIsSelete() {
        return isSelete;
    }

    public void setIsSelete(boolean isSelete) {
        this.isSelete = isSelete;
    }
}
