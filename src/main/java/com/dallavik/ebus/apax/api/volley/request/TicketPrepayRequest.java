/*
 * Builds a "ticket_prepay" request. The constructor stores the route, date list and session
 * strings, and extensionMap copies them into the inherited parametersMap under snake_case keys,
 * together with a fixed platform value of "ANDROID".
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class TicketPrepayRequest extends Request{

    private String routeId;
    private String dateList;
    private String sessionId;

    public TicketPrepayRequest(String routeId,String dateList,String session) {
        super("ticket_prepay");
        this.routeId = routeId;
        this.dateList = dateList;
        this.sessionId = session;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id", sessionId);
        parametersMap.put("route_id",routeId);
        parametersMap.put("date_list",dateList);
        parametersMap.put("platform", "ANDROID");
    }
}
