/*
 * Builds a "bus_position_get" call for one route; the constructor passes the fixed method name up
 * to Request and stores three strings that extensionMap copies into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class BusLocationGetRequest extends Request {

    private String sessionId;
    private String routeId;
    private String driveType;

    public BusLocationGetRequest(String sessionId, String routeId, String driveType) {
        super("bus_position_get");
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
