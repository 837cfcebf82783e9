/*
 * Builds a "route_detail_get" call for one route and drive type; the constructor stores the three
 * strings and extensionMap copies them into the inherited parametersMap as session_id, route_id
 * and drive_type.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class LineDetailRequest extends Request {
    private String sessionId;
    private String routeId;
    private String driveType;


    public LineDetailRequest(String sessionId,String routeId,String driveType) {
        super("route_detail_get");
        this.sessionId=sessionId;
        this.routeId=routeId;
        this.driveType=driveType;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("route_id",routeId);
        parametersMap.put("drive_type",driveType);
    }
}
