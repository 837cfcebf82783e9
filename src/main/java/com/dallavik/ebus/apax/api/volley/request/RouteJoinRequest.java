/*
 * Builds a "route_join" call; the constructor stores session, route, group and a free-text content
 * string, and extensionMap copies all four into the inherited parametersMap under keys matching
 * the fields.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class RouteJoinRequest extends Request {
    private String sessionId;

    private String routeId;

    private String groupId;

    private String content;
    public RouteJoinRequest(String sessionId,String routeId,String groupId,String content) {
        super("route_join");
        this.sessionId=sessionId;

        this.routeId=routeId;

        this.groupId=groupId;

        this.content=content;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);

        parametersMap.put("route_id",routeId);

        parametersMap.put("group_id",groupId);

        parametersMap.put("content",content);
    }
}
