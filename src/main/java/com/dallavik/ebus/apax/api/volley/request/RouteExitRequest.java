/*
 * Builds a "route_exit" call for one route; the constructor stores the session and route ids,
 * which extensionMap writes as session_id and route_id.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class RouteExitRequest extends Request {


    private String sessionId;
    private String routeId;
    public RouteExitRequest(String sessionId,String routeId) {
        super("route_exit");

        this.sessionId=sessionId;
        this.routeId=routeId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("route_id",routeId);


    }
}
