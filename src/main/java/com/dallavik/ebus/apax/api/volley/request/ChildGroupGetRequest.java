/*
 * Builds a "childgroup_get" call for one main group; the constructor stores the session id and
 * main group id, and extensionMap writes them as session_id and maingroup_id.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class ChildGroupGetRequest extends Request {
    private String mainGroupId;

    private String sessionId;

    public ChildGroupGetRequest(String sessionId, String mainGroupId) {
        super("childgroup_get");
        this.mainGroupId = mainGroupId;
        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("maingroup_id",mainGroupId);
    }
}
