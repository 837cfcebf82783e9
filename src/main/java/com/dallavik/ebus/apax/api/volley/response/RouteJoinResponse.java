/*
 * Keeps the status string from the JSON object in the route_join reply. getJoinResult returns it,
 * or null when the status key is missing or parsing fails.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteJoinResponse extends Response {

    /**
     * Holds the raw status text, and this class does no check of its value.
     */
    private String joinResult;

    public RouteJoinResponse() {
        super("route_join");
    }

    @Override
    public String getContentTag() {
        return "data";
    }

    @Override
    public void parseContent(String content) {
        try {
            JSONObject jobj = new JSONObject(content);
            joinResult = jobj.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getJoinResult() {
        return joinResult;
    }
}
