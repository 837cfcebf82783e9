/*
 * Builds a "message_unread_count_get" call whose only parameter is the session id, written by
 * extensionMap into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class MsgRestCountGetRequest extends Request {
    private String sessionId;

    public MsgRestCountGetRequest( String sessionId) {
        super("message_unread_count_get");
        this.sessionId=sessionId;

    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
    }
}
