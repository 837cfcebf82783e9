/*
 * Builds a "push_channel_set" call; the constructor stores the session id and the bp user and
 * channel, and extensionMap writes them together with a fixed bp_app value.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class SetPushChannelRequest extends Request {

    private String sessionId;
    private String bpUser;
    private String bpChannel;

    public SetPushChannelRequest(String sessionId, String bpUser, String bpChannel) {
        super("push_channel_set");
        this.sessionId=sessionId;
        this.bpUser=bpUser;
        this.bpChannel=bpChannel;
    }

    @Override

    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("bp_user",bpUser);
        parametersMap.put("bp_channel",bpChannel);
        // This value is a constant, not taken from any constructor argument.
        parametersMap.put("bp_app","2");

    }
}
