/*
 * Builds a "requirement_vote" call on one existing demand; the constructor stores the session and
 * demand ids and extensionMap writes them into parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class DemandVoteRequest extends Request {

    private String sessionId;
    private String similarRequireId;
    public DemandVoteRequest(String sessionId, String similarRequireId) {

        super("requirement_vote");
        this.sessionId=sessionId;
        this.similarRequireId=similarRequireId;
    }

    @Override
    public void extensionMap() {
        // The demand id is sent as "require_id".
        parametersMap.put("require_id",similarRequireId);
        parametersMap.put("session_id",sessionId);
    }
}
