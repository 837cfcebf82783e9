/*
 * Builds a "message_read_status_change" call for one message; extensionMap sends only session_id
 * and msg_id, so the new status is not a parameter of this request.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class MsgReadStatusChangeRequest extends Request {

    private String sessionId;
    private String msgId;

    public MsgReadStatusChangeRequest(String sessionId, String msgId) {
        super("message_read_status_change");
        this.sessionId=sessionId;
        this.msgId=msgId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("msg_id",msgId);

    }
}
