/*
 * Parses a route detail reply from the "data" object. The type string given to the constructor
 * goes to Response, so one class serves whichever request type the caller names. parseContent
 * reads the joined status, ticket price, GPS flag, driver nick and phone, and route name, then
 * fills three stop lists from the stop_data keys "1", "2" and "3" through getArrayList. routeId is
 * never parsed and is set only through setRouteId, while setPrice can overwrite the parsed price.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.LineDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineDetailResponse extends Response{

    private ArrayList<LineDetail> workInfoList = new ArrayList<>();
    private ArrayList<LineDetail> homeInfoList = new ArrayList<>();
    private ArrayList<LineDetail> lateInfoList = new ArrayList<>();
    private boolean hasGps;
    private boolean isJoined;
    private String driverName;
    private String driverPhone;
    private String routeId;
    private String price;
    private String lineName;

    public LineDetailResponse(String type) {
        super(type);
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);

            // These top-level reads come first, so a missing key here, or in driver, name or
            // stop_data, stops parsing before any stop list is filled. All three arrays must exist
            // before any of them is processed.
            isJoined = jsonObject.getBoolean("is_joined");
            price = jsonObject.getString("ticket_price");
            hasGps = jsonObject.getBoolean("has_gps");

            JSONObject jsonDriver = jsonObject.getJSONObject("driver");
            driverName = jsonDriver.getString("nick");
            driverPhone = jsonDriver.getString("phone");
            lineName = jsonObject.getString("name");
            JSONObject jsonStopData = jsonObject.getJSONObject("stop_data");
            JSONArray workArray = jsonStopData.getJSONArray("1");
            JSONArray homeArray = jsonStopData.getJSONArray("2");
            JSONArray lateArray = jsonStopData.getJSONArray("3");
            getArrayList(workArray,workInfoList);
            getArrayList(homeArray,homeInfoList);
            getArrayList(lateArray,lateInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one LineDetail per element of stopArray to the given list. Here the try sits inside
     * the loop, so a bad element is printed and skipped while the following stops are still added.
     * For example, if element 1 of 3 lacks "note", elements 0 and 2 are kept.
     */
    private void getArrayList(JSONArray stopArray,ArrayList<LineDetail> infoList) {
        int len = stopArray.length();
        for (int i = 0;i< len ; i++){
            try {
                JSONObject jo = stopArray.getJSONObject(i);
                String name = jo.getString("name");
                int stopId = jo.getInt("stop_id");
                String arrive_time = jo.getString("arrive_time");
                String imageUrl = jo.getString("url_path");
                // drive_type is read as an integer and stored as its decimal string, so 2 becomes
                // "2".
                String driveType = String.valueOf(jo.getInt("drive_type"));
                int stopType = jo.getInt("stop_type");
                int imgStatus = jo.getInt("img_status");
                double lat = jo.getDouble("lat");
                double lng = jo.getDouble("lng");
                String note = jo.getString("note");
                // The arguments 0, "" and true are the same for every stop parsed here, while the
                // remaining values come from the element's keys.
                infoList.add(new LineDetail(stopId,name,arrive_time,imageUrl,note,stopType,lat,lng,driveType,0,"",true,imgStatus));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<LineDetail> getWorkInfoList() {
        return workInfoList;
    }

    public ArrayList<LineDetail> getHomeInfoList() {
        return homeInfoList;
    }

    public ArrayList<LineDetail> getLateInfoList() {
        return lateInfoList;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }

    public String getLineName() {
        return lineName;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean isHasGps() {
        return hasGps;
    }
}
