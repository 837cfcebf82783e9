/*
 * Builds a "user_balance_get" request whose only parameter is the session id given to the
 * constructor, stored under "session_id".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class UserBalanceGetRequest extends Request {

    private String sessionId;

    public UserBalanceGetRequest(String sessionId) {
        super("user_balance_get");
        this.sessionId = sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id", sessionId);
    }
}
