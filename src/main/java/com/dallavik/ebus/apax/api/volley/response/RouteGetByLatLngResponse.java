/*
 * Reads the route_get_proposed_byposition reply, a JSON array of routes, into RouteByLatLng
 * objects. For each element, parseContent reads fourteen keys: the route id, the sp, lp and ep
 * names and times, distance, bus, route name, drive type, group, price and a joined flag. It then
 * appends the object to infos.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.RouteByLatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteGetByLatLngResponse extends Response {

    private ArrayList<RouteByLatLng> infos;

    public RouteGetByLatLngResponse() {
        super("route_get_proposed_byposition");
        // Never reassigned, so getInfos returns the same list for the object's lifetime, and
        // repeated parsing appends to it.
        infos = new ArrayList<RouteByLatLng>();
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONArray jArray = new JSONArray(content);
            int len = jArray.length();
            int i;
            int routeId;
            String spName;
            String spTime;
            String lpName;
            String lpTime;
            String epName;
            String epTime;
            int distance;
            String carNum;
            String routeName;
            int driveType;
            int groupId;
            int price;
            boolean isJoined;
            JSONObject jo;
            // All fourteen keys are required. A missing one in element i stops parsing, leaving
            // elements 0 to i-1 in infos.
            for (i = 0; i < len; i++) {
                jo = jArray.getJSONObject(i);
                routeId = jo.getInt("route_id");
                spName = jo.getString("sp_name");
                spTime = jo.getString("sp_time");
                lpName = jo.getString("lp_name");
                lpTime = jo.getString("lp_time");
                epName = jo.getString("ep_name");
                epTime = jo.getString("ep_time");
                distance = jo.getInt("distance");
                carNum = jo.getString("car_num");
                routeName = jo.getString("route_name");
                driveType = jo.getInt("drive_type");
                groupId = jo.getInt("group_id");
                price = jo.getInt("price");
                isJoined = jo.getBoolean("is_joined");
                // The argument order differs from the read order: isJoined goes ninth, right after
                // distance, and carNum through price follow it.
                infos.add(new RouteByLatLng(routeId, spName, spTime, lpName, lpTime, epName, epTime, distance, isJoined,
                        carNum, routeName, driveType, groupId, price));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RouteByLatLng> getInfos() {
        return infos;
    }

}
