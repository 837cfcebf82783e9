/*
 * Builds a "bus_e_ticket" call: the constructor hands that method name to Request and keeps the
 * session and sr ids, which extensionMap later copies into parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class BusETicketRequest extends Request {

    private String sessionId;
    private String srId;

    public BusETicketRequest(String sessionId,String srId) {
        super("bus_e_ticket");
        this.sessionId=sessionId;
        this.srId=srId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("sr_id",srId);

    }
}
