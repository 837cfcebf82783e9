/*
 * Parses a JSON object holding a list of months, two reminder values and per-day ticket entries.
 * Months become a string list, the reminder values two strings, and each ticket entry a map keyed
 * "order_id", "status", "day", "mon", "price" and "restNum". Any exception stops parsing without a
 * trace, and whatever was filled before it is kept.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// 获得月票信息
public class TicketInfoGetResponse extends Response {
	private ArrayList<String> monthArr = new ArrayList<String>();
	private String clearMinutes;
	private String forbidMinutes;
	/**
	 * Each map holds six keys; "order_id" and "status" map to null when the entry has no order.
	 */
	private ArrayList<HashMap<String, String>> ticketInfos = new ArrayList<HashMap<String, String>>();

	public TicketInfoGetResponse() {
		super("ticket_infos_get");
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {

		try {
			JSONObject jsonObj = new JSONObject(content);
			
			// 解析所有月份
			JSONArray objArr = jsonObj.getJSONArray("months");
			for(int i = 0; i < objArr.length(); i++) {
				String month = objArr.getString(i);
				monthArr.add(month);
			}
			
			// 解析月票时间
			JSONObject obj = jsonObj.getJSONObject("reminder_info");
			clearMinutes = obj.getString("clear_minutes");
			forbidMinutes = obj.getString("forbid_minutes");
			
			// 解析月票结果
			JSONArray tickts = jsonObj.getJSONArray("ticket_infos");
			int len = tickts.length();
			for (int i = 0; i < len; i++) {
				HashMap<String, String> ticketInfo  = new HashMap<String, String>();
				JSONObject jo = tickts.getJSONObject(i);
				String day = jo.getString("day");
				String month = jo.getString("mon");
				String price = jo.getString("price");
				String restNum = jo.getString("rest_num");
				JSONObject orderJo = jo.getJSONObject("order");
				String  orderId = null;
				String status = null;
				// An order that serializes to five characters or fewer counts as none: an empty
				// object "{}" has length 2, so both order fields stay null.
				if(orderJo.toString().length() > 5){
					orderId = orderJo.getString("order_id");
					status = orderJo.getString("status");
				}
				ticketInfo.put("order_id", orderId);
				ticketInfo.put("status", status);
				ticketInfo.put("day", day);
				ticketInfo.put("mon", month);
				ticketInfo.put("price", price);
				// The map key is "restNum", not the JSON key "rest_num" it was read from.
				ticketInfo.put("restNum", restNum);
				ticketInfos.add(ticketInfo);
			}
			System.out.println(ticketInfos);
			
		} catch (Exception e) {
		}

	}
	public ArrayList<String> getMonthArr() {
		return monthArr;
	}


	public String getClearMinutes() {
		return clearMinutes;
	}


	public String getForbidMinutes() {
		return forbidMinutes;
	}


	public ArrayList<HashMap<String, String>> getTicketInfos() {
		return ticketInfos;
	}
	
}
