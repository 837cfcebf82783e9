/*
 * Builds a paged "message_list_get" call; the constructor stores session, page number and page
 * size as strings, and extensionMap writes them as session_id, page_no and page_count.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class QueryMessageRequest extends Request {

    private String sessionId;
    private String pageNo;
    private String pageCount;

    public QueryMessageRequest(String sessionId,String pageNo,String pageCount) {
        super("message_list_get");

        this.sessionId=sessionId;
        this.pageNo=pageNo;
        this.pageCount=pageCount;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("page_no", pageNo);
        parametersMap.put("page_count", pageCount);
    }
}
