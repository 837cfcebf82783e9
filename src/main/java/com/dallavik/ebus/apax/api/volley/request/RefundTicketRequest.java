/*
 * Builds a "refund_ticket" call for one order; the constructor keeps the session and order ids and
 * extensionMap writes them into the inherited parametersMap.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class RefundTicketRequest extends Request {

    private String sessionId;
    private String orderId;



    public RefundTicketRequest(String sessionId,String orderId) {
        super("refund_ticket");
        this.sessionId=sessionId;
        this.orderId=orderId;
    }

    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("order_id",orderId);
    }
}
