/*
 * Parses version information into strings and one int. The two version lists are kept as raw
 * strings, and a nested "last_update_info" object describes the latest release. parseContent fills
 * the fields and the getters return them.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionResponse extends Response {

	private String versionName;
	/**
	 * Taken from the int "id" of last_update_info; it stays 0 if parsing fails before that key.
	 */
	private int versionCode;
	private String versionContant;
	private String mustUpdateVer;
	private String allVersion;
	private String url;
	private String createTime;
	
	public UpdateVersionResponse() {
		super("version_info");
	}
	
	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(content);
			mustUpdateVer = jsonObj.getString("need_update_versions"); // 必须升级的版本
			allVersion = jsonObj.getString("all_versions"); // 所有版本
			// The top-level lists are read first, so a missing "last_update_info" still leaves
			// mustUpdateVer and allVersion set while every later field keeps its default.
			JSONObject infoObj = jsonObj.getJSONObject("last_update_info");
			versionName = infoObj.getString("num");
			versionCode = infoObj.getInt("id");
			versionContant = infoObj.getString("desc");
			url = infoObj.getString("url");
			createTime = infoObj.getString("create_time");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionContant() {
		return versionContant;
	}

	public String getMustUpdateVer() {
		return mustUpdateVer;
	}

	public String getAllVersion() {
		return allVersion;
	}

	public String getUrl() {
		return url;
	}

	public String getCreateTime() {
		return createTime;
	}
	
	
	
}
