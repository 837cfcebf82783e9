/*
 * Reads one JSON object of sign-in details into seven string fields, which the getters return
 * unchanged. parseContent must run before the getters give anything but null.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 返回签到核算值
public class SigninResultResponse extends Response {

	private String imgPath;
	private String nick;
	private String signinYear;
	private String signinTime;
	private String groupImg;
	private String groupName;
	private String verifyCode;
	
	public SigninResultResponse() {
		super("signin_details_get");
	}
	
	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		JSONObject jo;
		try {
			jo = new JSONObject(content);
			// Keys are read in order and a JSONException stops the rest: if "group_img" is absent,
			// imgPath through signinTime are kept while groupImg, groupName and verifyCode stay
			// null.
			imgPath = jo.getString("img_path");
			nick = jo.getString("nick");
			signinYear = jo.getString("signin_year");
			signinTime = jo.getString("signin_time");
			groupImg = jo.getString("group_img");
			groupName = jo.getString("group_name");
			verifyCode = jo.getString("verify_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getImgPath() {
		return imgPath;
	}
	
	public String getNick() {
		return nick;
	}
	
	public String getSigninYear() {
		return signinYear;
	}
	
	public String getSigninTime() {
		return signinTime;
	}
	
	public String getGroupImg() {
		return groupImg;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public String getVerifyCode() {
		return verifyCode;
	}
}
