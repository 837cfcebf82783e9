/*
 * Builds a route call whose method name comes from the caller, so one class can serve any method
 * taking session_id, route_id and drive_type; extensionMap writes those three values.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class GetBusLocationRequest extends Request {



    private String sessionId;
    private String routeId;
    private String driveType;

    public GetBusLocationRequest(String method, String sessionId, String routeId ,String driveType) {
        super(method);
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
