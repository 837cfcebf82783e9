/*
 * Describes one day's ticket: month and day strings, price, server status, a locally changeable
 * copy of that status, and the remaining count. The five-argument constructor scales the price and
 * seeds both statuses from one value; the setters store values exactly as given.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 车票实体
 */
public class TicketModel {

    private String month;
    private String day;
    private double price;
    private String status;
    /**
     * The five-argument constructor starts it from the server's status; setTickStatus changes it
     * ahead of the server.
     */
    private String tickStatus;//提前更改状态
    private int remainTicket;

    /**
     * Leaves the strings null, price at 0.0 and remainTicket at 0 until setters run.
     */
    public TicketModel(){}

    public TicketModel(String month, String day, double price, String status, int remainTicket) {
        this.month = month;
        this.day = day;
        // Price arrives in hundredths and is divided by 100.0, so 350 becomes 3.5. setPrice does
        // no such division and expects a value that is already scaled.
        this.price = price / 100.0;
        this.status = status;
        this.tickStatus = status;
        this.remainTicket = remainTicket;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRemainTicket() {
        return remainTicket;
    }

    public void setRemainTicket(int remainTicket) {
        this.remainTicket = remainTicket;
    }

    public String getTickStatus() {
        return tickStatus;
    }

    public void setTickStatus(String tickStatus) {
        this.tickStatus = tickStatus;
    }

    /**
     * Prints both status and tickStatus, so the two can be compared when they differ.
     */
    @Override
    public String toString() {
        return "TicketModel [month=" + month + ", day=" + day + ", price=" + price + ", status=" + status
                + ", tickStatus="+tickStatus+", remainTicket=" + remainTicket + "]";
    }
}
