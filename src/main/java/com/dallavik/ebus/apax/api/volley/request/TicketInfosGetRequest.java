/*
 * Builds a "ticket_infos_get" call for one route; the constructor stores the session and route ids
 * and extensionMap writes them as session_id and route_id.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class TicketInfosGetRequest extends Request {

    private String sessionId;
    private String routeId;

    public TicketInfosGetRequest(String sessionId,String routeId) {
        super("ticket_infos_get");
        this.sessionId=sessionId;
        this.routeId=routeId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("route_id",routeId);

    }
}
