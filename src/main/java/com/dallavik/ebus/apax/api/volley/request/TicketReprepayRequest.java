/*
 * Builds a "ticket_reprepay" request from a session id and an order id. extensionMap puts both
 * into parametersMap along with the fixed platform "ANDROID", so no route or dates are sent with
 * this request.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class TicketReprepayRequest extends Request{

    private String sessionId;
    private String orderId;

    public TicketReprepayRequest(String sessionId,String orderId) {
        super("ticket_reprepay");
        this.sessionId = sessionId;
        this.orderId = orderId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("order_id",orderId);
        parametersMap.put("platform", "ANDROID");
    }
}
