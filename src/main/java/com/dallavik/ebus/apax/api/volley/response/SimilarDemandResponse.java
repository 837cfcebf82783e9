/*
 * Turns a JSON array of similar demands into MyDemand objects collected in one list, which
 * getInfos returns. Each element supplies an id, distance, vote count, vote flag, two times, two
 * place names and two coordinate pairs.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.model.MyDemand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 申请-返回相似路线
public class SimilarDemandResponse extends Response {

	/**
	 * Created once per response and never cleared, so each parseContent call appends to it;
	 * parsing the same content twice lists every demand twice.
	 */
	private ArrayList<MyDemand> infos = new ArrayList<MyDemand>();

	public SimilarDemandResponse() {
		super("requirement_similarlist_get");
	}

	@Override
	public String getContentTag() {
		return "data";
	}


	@Override
	public void parseContent(String content) {
		JSONArray jArray;
		try {
			jArray = new JSONArray(content);
			int len = jArray.length();
			// An element with a missing or mistyped key ends the loop, but demands built from
			// earlier elements stay in infos.
			for (int i = 0; i < len; i++) {
				JSONObject jo = jArray.getJSONObject(i);
				int demandId = jo.getInt("require_id");
				int distance = jo.getInt("distance");
				int applyCount = jo.getInt("vote_num");
				boolean isVoted = jo.getBoolean("is_voted");
				String startTime = jo.getString("riding_time");
				String endTime = jo.getString("back_time");
				String startAddr = jo.getString("sp_name");
				String endAddr = jo.getString("ep_name");
				double startLat = jo.getDouble("sp_lat");
				double startLon = jo.getDouble("sp_lng");
				double endLat = jo.getDouble("ep_lat");
				double endLon = jo.getDouble("ep_lng");
				infos.add(new MyDemand(demandId, startTime, endTime, distance,
						startAddr, endAddr, applyCount, 0, startLat, startLon,
						endLat, endLon, isVoted));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<MyDemand> getInfos() {
		return infos;
	}

}
