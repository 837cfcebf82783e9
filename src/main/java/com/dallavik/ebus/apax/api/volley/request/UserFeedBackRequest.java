/*
 * Builds a "user_feedback_add" request. The session id and free-text content come from the
 * constructor, while platform_type and content_type are always sent as the literal "0".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class UserFeedBackRequest extends Request{

    private String sessionId;
    private String content;

    public UserFeedBackRequest(String sessionId,String content) {
        super("user_feedback_add");
        this.sessionId = sessionId;
        this.content = content;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id", sessionId);
        parametersMap.put("platform_type","0");
        parametersMap.put("content", content);
        parametersMap.put("content_type","0");
    }
}
