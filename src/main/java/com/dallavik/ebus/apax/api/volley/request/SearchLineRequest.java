/*
 * Builds a "route_query_bytext" call; the session id and search text are final fields set in the
 * constructor and written by extensionMap, the text as "text".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class SearchLineRequest extends Request {

    private final String sessionId;
    private final String text;



    public SearchLineRequest(String sessionId,String text) {
        super("route_query_bytext");
        this.sessionId=sessionId;
        this.text=text;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("text",text);
    }
}
