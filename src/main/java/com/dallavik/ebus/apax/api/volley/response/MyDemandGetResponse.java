/*
 * Turns the requirement_mylist_get reply, a JSON array, into MyDemand objects. parseContent walks
 * the array in order, reads twelve keys from each element and appends one MyDemand per element to
 * infos, which getInfos returns.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.MyDemand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDemandGetResponse extends Response {

    private ArrayList<MyDemand> infos;

    public MyDemandGetResponse() {
        super("requirement_mylist_get");
        // Created here and never reassigned, so getInfos does not return null even before parsing.
        // Each parseContent call appends, so calling it twice leaves both sets in the list.
        infos = new ArrayList<MyDemand>();
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            int demandId;
            int distance;
            int applyCount;
            int applayDemand;
            String startAddr;
            String endAddr;
            String startTime;
            String endTime;
            double startLat;
            double startLon;
            double endLat;
            double endLon;
            JSONObject json;
            int len = jsonArray.length();
            // Every key is required. If element i lacks one, the loop stops there: elements 0 to
            // i-1 stay in infos and the rest are dropped.
            for (int i = 0; i < len; i++) {
                json = jsonArray.getJSONObject(i);
                demandId = json.getInt("require_id");
                distance = json.getInt("distance");
                applyCount = json.getInt("vote_num");
                applayDemand = json.getInt("require_status");
                startAddr = json.getString("sp_name");
                endAddr = json.getString("ep_name");
                startTime = json.getString("riding_time");
                endTime = json.getString("back_time");
                startLat = json.getDouble("sp_lat");
                startLon = json.getDouble("sp_lng");
                endLat = json.getDouble("ep_lat");
                endLon = json.getDouble("ep_lng");
                // The coordinates go in as start lat, start lng, end lat, end lng, and the final
                // argument is always false in this parser.
                infos.add(new MyDemand(demandId, startTime, endTime, distance, startAddr, endAddr, applyCount,
                        applayDemand, startLat, startLon, endLat, endLon, false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MyDemand> getInfos() {
        return infos;
    }
}
