/*
 * Holds the pay_e_ticket reply, a JSON object with two parts. reminder_info gives the forbid and
 * clear minutes, and ticket_info gives the ticket's times, stops, bus, route, amounts, order id
 * and a show_status flag. Each value has its own getter.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayETicketResponse extends Response {

	private String rideTime;
	private String payTime;
	private String startStop;
	private String orderStatus;
	private String endStop;
	private String carNum;
	private String routeName;
	private int forbidMinutes;
	private int clearMinutes;
	private int paySum;
	private int orderId;
	private int refundSum;
	private boolean showStatus;
	public PayETicketResponse() {
		super("pay_e_ticket");
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		try{
			JSONObject json=new JSONObject(content);
			// reminder_info is read first. If it or either minute key is missing, no ticket field
			// is set, so the strings stay null, the numbers 0 and showStatus false.
			JSONObject jObj=json.getJSONObject("reminder_info");
			forbidMinutes=jObj.getInt("forbid_minutes");
			clearMinutes=jObj.getInt("clear_minutes");
			// Ticket keys are read one at a time. A failure at pay_sum, for example, leaves the
			// seven strings set but paySum, orderId, refundSum and showStatus at their defaults.
			JSONObject ticket=json.getJSONObject("ticket_info");
			rideTime=ticket.getString("ride_time");
			payTime=ticket.getString("pay_time");
			startStop=ticket.getString("start_stop");
			orderStatus=ticket.getString("order_status");
			endStop=ticket.getString("end_stop");
			carNum=ticket.getString("car_num");
			routeName=ticket.getString("route_name");
			paySum=ticket.getInt("pay_sum");
			orderId=ticket.getInt("order_id");
			refundSum=ticket.getInt("refund_sum");
			showStatus=ticket.getBoolean("show_status");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	public String getRideTime(){
		return rideTime;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getStartStop() {
		return startStop;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getEndStop() {
		return endStop;
	}
	public String getCarNum() {
		return carNum;
	}
	public String getRouteName() {
		return routeName;
	}
	public int getForbidMinutes(){
		return forbidMinutes;
	}
	public int getClearMinutes(){
		return clearMinutes;
	}
	public int getPaySum(){
		return paySum;
	}
	public int getOrderId(){
		return orderId;
	}
	public int getRefundSum(){
		return refundSum;
	}
	public boolean isShowStatus(){
		return showStatus;
	}
}
