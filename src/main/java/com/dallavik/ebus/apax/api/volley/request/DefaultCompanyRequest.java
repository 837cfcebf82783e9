/*
 * Builds a "default_company" call whose only parameter is the session id, written by extensionMap
 * into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class DefaultCompanyRequest extends Request {
    private String sessionId;
    public DefaultCompanyRequest(String sessionId) {
        super("default_company");
        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
    }
}
