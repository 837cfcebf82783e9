/*
 * One calendar cell. It holds the date parts as strings, a selection flag, a display type code and
 * an optional ticket.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 日历中的一天
 */
public class CalendarModel {

    private String day;
    private String month;
    private String year;
    private boolean isSelected;
    /**
     * 0 上月补齐的日期，1 无售票或已下单，2 已选中，3 取消选中，4 有售票
     */
    private int calendarType;
    /**
     * Stays null unless setPayModel is called.
     */
    private TicketModel payModel;

    public CalendarModel(String day, String month, String year, boolean isSelected) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.isSelected = isSelected;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public TicketModel getPayModel() {
        return payModel;
    }

    public void setPayModel(TicketModel payModel) {
        this.payModel = payModel;
    }
}
