/*
 * Builds a "signin_details_get" call keyed by an sr id; the constructor stores it with the session
 * id and extensionMap writes both into parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class SigninResultRequest extends Request {

    private String sessionId;

    private String srId;

    public SigninResultRequest(String sessionId, String srId) {
        super("signin_details_get");
        this.sessionId=sessionId;
        this.srId=srId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("sr_id",srId);

    }
}
