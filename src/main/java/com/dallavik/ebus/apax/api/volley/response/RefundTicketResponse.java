/*
 * Reads status and msg from the object under "data" in the refund_ticket response.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 申请退款
public class RefundTicketResponse extends Response {

	/**
	 * Null until a successful parse sets it.
	 */
	private String status;
	private String msg;

	public RefundTicketResponse() {
		super("refund_ticket");
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		try {
			JSONObject json = new JSONObject(content);
			status = json.getString("status");
			// If "status" is present but "msg" is missing, status stays set and msg stays null.
			msg = json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
