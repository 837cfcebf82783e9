/*
 * Reads status, msg and the nested pay_args.prepayId from a JSON object into three strings.
 * Because status and msg are read first, a missing "pay_args" or "prepayId" still leaves them set.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 获得prepay id
public class TicketPrepayResponse extends Response {

	private String prepayId;
	private String status;
	private String msg;

	public TicketPrepayResponse() {
		super("ticket_prepay");
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		JSONObject json;
		try {
			json = new JSONObject(content);
			status = json.getString("status");
			msg = json.getString("msg");
			// Without "pay_args" the exception is printed and prepayId stays null.
			JSONObject paysg = json.getJSONObject("pay_args");
			prepayId = paysg.getString("prepayId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

}
