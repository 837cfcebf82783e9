/*
 * Builds a "pay_e_ticket" call for one order; the constructor stores the session and order ids and
 * extensionMap writes them as session_id and order_id.
 */
package com.dallavik.ebus.apax.api.volley.request;

import com.dallavik.ebus.apax.api.volley.Request;

public class PayETicketRequest extends Request {

    private String sessionId;
    private String orderId;

    public PayETicketRequest(String sessionId,String orderId) {
        super("pay_e_ticket");
        this.sessionId=sessionId;
        this.orderId=orderId;

    }



    @Override
    public void extensionMap() {
        parametersMap.put("session_id",sessionId);
        parametersMap.put("order_id",orderId);
    }
}
