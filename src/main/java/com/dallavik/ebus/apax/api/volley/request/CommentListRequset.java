/*
 * Builds a paged "route_comment_get" call for one route; the constructor takes session, route,
 * page number and page size, and extensionMap writes them into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class CommentListRequset extends Request {

    private String pageCount;
    private String routeId;
    private String pageNo;
    private String sessionId;

    public CommentListRequset(String sessionId,String routeId,String pageNo,String pageCount) {
        super("route_comment_get");
        this.pageCount = pageCount;
        this.routeId=routeId;
        this.pageNo=pageNo;
        this.sessionId=sessionId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id", sessionId);
        parametersMap.put("route_id", routeId);
        // Paging values travel as strings, so callers pass the numbers already formatted as text.
        parametersMap.put("page_no", pageNo);
        parametersMap.put("page_count", pageCount);

    }
}
