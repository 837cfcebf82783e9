/*
 * Builds a "maingroup_get" call from a session id and an invitation code; the constructor stores
 * both and extensionMap writes them into the inherited parametersMap under the same snake_case
 * names.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class MainGroupGetRequest extends Request {
    private String sessionId;

    private String invitation_code;
    public MainGroupGetRequest(String sessionId, String invitation_code) {
        super("maingroup_get");

        this.sessionId=sessionId;
        this.invitation_code=invitation_code;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("invitation_code",invitation_code);
    }
}
