/*
 * Builds a "message_detail_get" call for one message; the constructor keeps the session and
 * message ids and extensionMap writes them as session_id and msg_id.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class MsgDetailGetRequest extends Request {

    private String sessionId;
    private String msgId;

    public MsgDetailGetRequest(String sessionId, String msgId) {
        super("message_detail_get");
        this.sessionId=sessionId;
        this.msgId=msgId;

    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("msg_id",msgId);
    }
}
