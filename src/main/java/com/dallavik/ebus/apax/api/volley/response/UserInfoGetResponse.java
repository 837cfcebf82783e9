/*
 * Parses a user's profile object into gender, ids, sign-in type, company and department details,
 * and home and work data, each returned by its own getter. parseContent reads each key in its own
 * try block, so one bad key does not stop the others. Several JSON keys differ from the field
 * names: "gender" fills isMale, "group_name" fills departName, and "working_time" and
 * "quitting_time" fill workTime and homeTime.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 个人信息响应类
public class UserInfoGetResponse extends Response {

	private boolean isMale;
	private String email;
	private String staffNumber;
	private String nick;
	private int managerId;
	private String urlPath;
	private int groupId;
	private int mainGroupId;
	private int signinType;
	/**
	 * Company coordinates are doubles read with getDouble, while the home coordinates below are
	 * kept as strings.
	 */
	private double compLng;
	private double compLat;
	private String companyAddress;
	private String companyName;
	private String departName;

	private String homeAddress;
	private String workTime;
	private String homeTime;
	/**
	 * Read with getString, so callers get text and must convert it themselves before using it as a
	 * number.
	 */
	private String homeLat;
	private String homeLng;

	public UserInfoGetResponse() {
		super("user_get");
	}

	@Override
	public String getContentTag() {
		return "data";
	}

	/**
	 * Each field has its own try block. A missing or badly typed key leaves only that field at its
	 * default (false, 0, 0.0 or null), and the other fields still parse. Data that is not an object
	 * leaves every field at its default.
	 */
	@Override
	public void parseContent(String content) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			// The return is needed: jsonObj is only assigned on success, and every later block
			// reads it.
			return;
		}

		// The blocks do not depend on each other and may be reordered; a new key should get its
		// own block so that its failure cannot reach other fields.
		try {
			// If "gender" is missing or not readable as a boolean, isMale stays false, so callers
			// cannot tell a missing value from false.
			isMale = jsonObj.getBoolean("gender");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			signinType = jsonObj.getInt("signin_type");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			// mainGroupId and groupId come from separate keys, "maingroup_id" and "group_id", and
			// default to 0 when absent, which callers cannot tell from a real 0.
			mainGroupId = jsonObj.getInt("maingroup_id");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			companyName = jsonObj.getString("company");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			groupId = jsonObj.getInt("group_id");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			managerId = jsonObj.getInt("manager_id");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			departName = jsonObj.getString("group_name");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			urlPath = jsonObj.getString("url_path");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		try {
			nick = jsonObj.getString("nick");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			compLng = jsonObj.getDouble("comp_lng");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			compLat = jsonObj.getDouble("comp_lat");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			companyAddress = jsonObj.getString("company_address");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			homeAddress = jsonObj.getString("home_address");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			homeLng = jsonObj.getString("home_lng");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			homeLat = jsonObj.getString("home_lat");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			workTime = jsonObj.getString("working_time");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		try {
			homeTime = jsonObj.getString("quitting_time");
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public String getWorkTime() {
		return workTime;
	}

	public String getHomeTime() {
		return homeTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDepartName() {
		return departName;
	}

	public String getHomeLng() {
		return homeLng;
	}

	public String getHomeLat() {
		return homeLat;
	}

	public String getNick() {
		return nick;
	}

	public boolean isMale() {
		return isMale;
	}

	public String getEmail() {
		return email;
	}

	public String getStaffNumber() {
		return staffNumber;
	}

	public int getManagerId() {
		return managerId;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getMainGroupId() {
		return mainGroupId;
	}

	public int getSigninType() {
		return signinType;
	}

	public double getCompLng() {
		return compLng;
	}

	public double getCompLat() {
		return compLat;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

}
