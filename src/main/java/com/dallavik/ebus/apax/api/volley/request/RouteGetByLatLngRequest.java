/*
 * Builds a "route_get_proposed_byposition" call from the session id and a position; the
 * constructor stores the coordinates as strings and extensionMap writes them under the short keys
 * "lat" and "lng".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class RouteGetByLatLngRequest extends Request {

    private String sessionId;

    private String positionLat;

    private String positionLng;

    public RouteGetByLatLngRequest(String sessionId, String positionLat, String positionLng) {
        super("route_get_proposed_byposition");


        this.sessionId=sessionId;
        this.positionLat=positionLat;
        this.positionLng=positionLng;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("lat",positionLat);
        parametersMap.put("lng",positionLng);

    }
}
