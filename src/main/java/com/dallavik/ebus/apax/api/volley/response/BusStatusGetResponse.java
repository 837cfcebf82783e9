/*
 * Parses the "bus_signin_status_get" reply from the "data" node into three integers, read in the
 * order sr_id, dr_id, dr_st. A missing or non-integer key stops reading at that point, so later
 * fields stay 0 on a fresh instance while earlier ones keep what was read.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BusStatusGetResponse extends Response{

    private int srId;
    private int drId;
    private int drSt;

    public BusStatusGetResponse() {
        super("bus_signin_status_get");
    }


    @Override
    public void parseContent(String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            srId = jsonObj.getInt("sr_id");
            drId = jsonObj.getInt("dr_id");
            drSt = jsonObj.getInt("dr_st");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    public int getSrId() {
        return srId;
    }

    public int getDrId() {
        return drId;
    }

    public int getDrSt() {
        return drSt;
    }
}
