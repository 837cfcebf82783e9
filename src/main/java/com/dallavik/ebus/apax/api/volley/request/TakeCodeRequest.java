/*
 * Builds a "bus_ride_list" call whose only parameter is the session id, written by extensionMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class TakeCodeRequest extends Request {

    private String sessionId;

    public TakeCodeRequest(String sessionId) {

        super("bus_ride_list");

        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
    }
}
