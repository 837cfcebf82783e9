/*
 * Builds a "requirement_mylist_get" call; the session id is its only parameter, written by
 * extensionMap into parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class MyDemandGetRequest extends Request {

    private String sessionId;

    public MyDemandGetRequest(String sessionId) {
        super("requirement_mylist_get");
        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);

    }
}
