/*
 * Builds a "bus_signin_status_get" call; the constructor passes that method name to Request and
 * keeps session, route and drive type, which extensionMap writes into parametersMap as session_id,
 * route_id and drive_type.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class BusStatusGetRequest extends Request {

    private String sessionId;
    private String routeId;
    private String driveType;

    public BusStatusGetRequest(String sessionId, String routeId, String driveType) {
        super("bus_signin_status_get");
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
