/*
 * Builds a "user_get" request from a session id and a fields string. The fields string is passed
 * through unchanged under "fields" and is not split.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class UserInfoGetRequest extends Request{

    private String sessionId;
    private String fields;

    public UserInfoGetRequest(String sessionId,String fields) {
        super("user_get");
        this.sessionId = sessionId;
        this.fields = fields;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("fields",fields);
    }
}
