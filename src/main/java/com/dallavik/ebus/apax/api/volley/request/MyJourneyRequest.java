/*
 * Builds a "my_journey" call whose single parameter is the session id, which extensionMap writes
 * into parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class MyJourneyRequest extends Request {

    private String sessionId;

    public MyJourneyRequest(String sessionId) {
        super("my_journey");

        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
    }
}
