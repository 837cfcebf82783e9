/*
 * Builds a "route_get_proposed" call with no position, sending only the session id through
 * extensionMap; the position-based variant adds lat and lng.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class RouteGetProposedRequest extends Request {
    private String sessionId;

    public RouteGetProposedRequest(String sessionId) {
        super("route_get_proposed");
        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
    }
}
