/*
 * The response for bus_track_get. parse passes the data field as JSON text, and parseContent turns
 * it into a list of track points in array order.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.BusTrackGet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班车已行驶的轨迹：data 为按时间排列的点 [{"lat": .., "lng": ..}, ...]
 */
public class BusTrackGetResponse extends Response {

    /**
     * Starts empty and stays empty when the call fails. parse does not clear it, so parsing twice
     * into one instance would append.
     */
    private ArrayList<BusTrackGet> infoList = new ArrayList<>();

    public BusTrackGetResponse() {
        super("bus_track_get");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONArray ja = new JSONArray(content);
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                // The server's "lng" key is stored as lon.
                infoList.add(new BusTrackGet(jo.getDouble("lat"), jo.getDouble("lng")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<BusTrackGet> getInfoList() {
        return infoList;
    }
}
