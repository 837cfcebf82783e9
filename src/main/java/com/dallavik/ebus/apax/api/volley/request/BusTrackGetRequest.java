/*
 * Builds a "bus_track_get" call with the same three parameters as the status and position
 * requests; the constructor stores them and extensionMap puts them into the inherited
 * parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class BusTrackGetRequest extends Request {

    private String sessionId;
    private String routeId;
    private String driveType;

    public BusTrackGetRequest(String sessionId,String routeId,String driveType) {
        super("bus_track_get");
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
