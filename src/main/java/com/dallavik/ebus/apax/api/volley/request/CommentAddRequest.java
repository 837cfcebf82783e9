/*
 * Builds a "route_comment_add" call that posts a comment on a route; the constructor passes the
 * method name to Request and stores five strings, which extensionMap copies into parametersMap
 * under keys matching the field names.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class CommentAddRequest extends Request {

    private String session_id ;

    private String route_id ;

    private String comment_type ;

    private String comment_result ;

    private String content ;

    public CommentAddRequest(String session_id, String route_id, String comment_type, String comment_result, String content) {
        super("route_comment_add");
        this.session_id=session_id;
        this.route_id=route_id;
        this.comment_type=comment_type;
        this.comment_result=comment_result;
        this.content=content;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id", session_id);
        parametersMap.put("route_id", route_id);
        // Type and result are sent as strings exactly as given; no check or conversion happens
        // here.
        parametersMap.put("comment_type", comment_type);
        parametersMap.put("comment_result", comment_result);
        parametersMap.put("content", content);
    }
}
