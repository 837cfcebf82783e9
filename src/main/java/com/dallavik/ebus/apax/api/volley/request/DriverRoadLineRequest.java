/*
 * Builds a "route_get_bypax" call whose single parameter, the session id, extensionMap writes into
 * the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class DriverRoadLineRequest extends Request {

    private String session_id;

    public DriverRoadLineRequest(String session_id) {
        super("route_get_bypax");
        this.session_id=session_id;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",session_id);
    }
}
