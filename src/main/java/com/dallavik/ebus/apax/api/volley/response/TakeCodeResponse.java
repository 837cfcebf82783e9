/*
 * Builds one DriverCode per element of a JSON array of rides and keeps them in a list that
 * getInfoList returns.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.DriverCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeCodeResponse extends Response {

	/**
	 * Appended to on every parseContent call and never cleared.
	 */
	private ArrayList<DriverCode> infoList = new ArrayList<DriverCode>();

	public TakeCodeResponse() {
		super("bus_ride_list");
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(content);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = jsonArray.getJSONObject(i);

				String lineName = jo.getString("route_name");
				String busNum = jo.getString("car_num");
				String signTime = jo.getString("sign_time");
				String startStop = jo.getString("start_stop_name");
				// The key "end_sotp_name" must match the data exactly; if it is not present,
				// getString throws and the loop ends.
				String endStop = jo.getString("end_sotp_name");
				int srId = jo.getInt("sr_id");
				// The sign time is passed after both stop names, not in the order the keys are
				// read above.
				infoList.add(new DriverCode(lineName, busNum, startStop,
						endStop, signTime, "", srId));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<DriverCode> getInfoList() {
		return infoList;
	}

	
}
