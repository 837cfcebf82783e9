/*
 * Builds the route_detail_get_bygroup request from a session and route id, filling parametersMap
 * in extensionMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class RouteDetailByGroupRequest extends Request{
    private String sessionId;
    private String routeId;

    public RouteDetailByGroupRequest(String sessionId,String routeId){
        super("route_detail_get_bygroup");
        this.sessionId = sessionId;
        this.routeId = routeId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("route_id",routeId);
        // drive_type is always sent as the fixed string "-1"; callers cannot choose it.
        parametersMap.put("drive_type","-1");
    }
}
