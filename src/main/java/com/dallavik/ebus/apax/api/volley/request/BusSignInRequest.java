/*
 * Builds a "bus_signin" call carrying session, route, drive type and a position; the constructor
 * stores the strings and extensionMap copies them into the inherited parametersMap under wire
 * keys.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class BusSignInRequest extends Request {

    private String sessionId;
    private String routeId;
    private String driveType;
    private String lat;
    private String lon;


    public BusSignInRequest(String sessionId, String routeId, String driveType, String lat, String lon) {
        super("bus_signin");
        this.sessionId=sessionId;
        this.routeId=routeId;
        this.driveType=driveType;
        this.lat=lat;
        this.lon=lon;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("route_id",routeId);
        parametersMap.put("drive_type",driveType);
        parametersMap.put("lat",lat);
        // The longitude field goes out under the key "lng", not "lon".
        parametersMap.put("lng",lon);
    }
}
