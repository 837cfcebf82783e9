/*
 * Parses the "bus_e_ticket" reply. getContentTag selects the "data" node, and parseContent reads
 * its JSON object into six fields, which the getters return afterwards.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BusETicketResponse extends Response{

    private String company;
    private String signTime;
    private String startStop;
    private String endStop;
    private String carNum;
    private int drStatus;

    public BusETicketResponse(){
        super("bus_e_ticket");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            // Keys are read in order, so a missing or mistyped key makes getString or getInt
            // throw. The exception is printed, and that field and every later one keep their
            // previous values, which are null or 0 on a fresh instance.
            JSONObject json = new JSONObject(content);
            company = json.getString("company");
            signTime = json.getString("sign_time");
            startStop = json.getString("start_stop_name");
            endStop = json.getString("end_sotp_name");
            carNum = json.getString("car_num");
            drStatus = json.getInt("dr_st");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCompany() {
        return company;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getStartStop() {
        return startStop;
    }

    public String getEndStop() {
        return endStop;
    }

    public String getCarNum() {
        return carNum;
    }

    public int getDrStatus() {
        return drStatus;
    }
}
