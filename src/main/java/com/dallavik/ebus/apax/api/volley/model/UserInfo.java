/*
 * Keeps the user's session, profile, company, location and ride and payment state in one object.
 * Because it extends LitePal's DataSupport, an instance can be saved to and loaded from the local
 * SQLite database, with each field mapped to a column. Several numeric fields start at non-zero
 * values, so a freshly created record can be told apart from one where 0 was assigned. Every
 * accessor simply reads or writes its field.
 */
package com.dallavik.ebus.apax.api.volley.model;

import org.litepal.crud.DataSupport;

/**
 * LitePal builds its columns from these fields, so renaming, retyping or adding a field here
 * changes what is stored.
 */
public class UserInfo extends DataSupport{
    private String loginName;
    private String sessionId;
    /**
     * companyId and managerId start at -1 rather than Java's default of 0, so an id that was never
     * set reads differently from an assigned 0.
     */
    private int companyId = -1;
    private int managerId = -1;
    private int readMsgId;
    private boolean userGender;
    private String userHomeAddr;

    /**
     * The company coordinates default to 0.0 like any double; nothing here checks that they were
     * ever set.
     */
    private double companyLng;
    private double companyLat;
    private String companyName;
    private String companyAddress;


    /**
     * url and urlPath are stored separately, and nothing here joins them or checks that url lies
     * under urlPath.
     */
    private String url;///sdcard/image/url.png
    private String urlPath;////sdcard/image/
    /**
     * Starts at -1 rather than 0 and keeps that value until setUrlPosition runs.
     */
    private int urlPosition = -1;
    private String userName;
    private String workingTime;
    private String quittingTime;
    private boolean isLogin;
    /**
     * Set explicitly to false, which is also Java's default; only setImageChange changes it.
     */
    private boolean isImageChange = false;
    private int msgListPosition;
    private boolean setCompany;
    private int signinType;// 登录类型


    /**
     * lat and lon start at 0.0, so a record that was never given a location reads as coordinates
     * 0,0 rather than as missing.
     */
    private double lat = 0.0;
    private double lon = 0.0;
    private String locCity;
    /**
     * payStatus starts at -3 and rideCodeItem at -1. Both keep these values until their setters
     * run, so any check against them sees these numbers, not 0.
     */
    private int payStatus = -3;
    private int rideCodeItem = -1;
    private String rideCodeStatus;

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public double getCompanyLng() {
        return companyLng;
    }

    public void setCompanyLng(double companyLng) {
        this.companyLng = companyLng;
    }

    public double getCompanyLat() {
        return companyLat;
    }

    public void setCompanyLat(double companyLat) {
        this.companyLat = companyLat;
    }

    /**
     * Calls DataSupport's constructor; all field defaults come from the initialisers above.
     */
    public UserInfo() {
        super();
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public String getQuittingTime() {
        return quittingTime;
    }

    public void setQuittingTime(String quittingTime) {
        this.quittingTime = quittingTime;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Boolean setters here drop the "is" prefix, as setImageChange does, while the getters keep
     * it.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    ///--纬度
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    //==经度
    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    ///addrCity
    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getManagerId() {
        return managerId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }


    public int getReadMsgId() {
        return readMsgId;
    }

    public void setReadMsgId(int readMsgId) {
        this.readMsgId = readMsgId;
    }

    public boolean isUserGender() {
        return userGender;
    }

    public void setUserGender(boolean userGender) {
        this.userGender = userGender;
    }

    public String getUserHomeAddr() {
        return userHomeAddr;
    }

    public void setUserHomeAddr(String userHomeAddr) {
        this.userHomeAddr = userHomeAddr;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getMsgListPosition() {
        return msgListPosition;
    }

    public void setMsgListPosition(int msgListPosition) {
        this.msgListPosition = msgListPosition;
    }

    public boolean isSetCompany() {
        return setCompany;
    }

    /**
     * This is the setter for the boolean field setCompany; the doubled "set" comes from the
     * field's own name.
     */
    public void setSetCompany(boolean setCompany) {
        this.setCompany = setCompany;
    }

    public int getSigninType() {
        return signinType;
    }

    public void setSigninType(int signinType) {
        this.signinType = signinType;
    }

    public int getUrlPosition() {
        return urlPosition;
    }

    public void setUrlPosition(int urlPosition) {
        this.urlPosition = urlPosition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isImageChange() {
        return isImageChange;
    }

    public void setImageChange(boolean imageChange) {
        isImageChange = imageChange;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getRideCodeItem() {
        return rideCodeItem;
    }

    public void setRideCodeItem(int rideCodeItem) {
        this.rideCodeItem = rideCodeItem;
    }

    public String getRideCodeStatus() {
        return rideCodeStatus;
    }

    public void setRideCodeStatus(String rideCodeStatus) {
        this.rideCodeStatus = rideCodeStatus;
    }
}
