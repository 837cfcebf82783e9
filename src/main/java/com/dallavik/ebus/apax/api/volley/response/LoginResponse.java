/*
 * Holds the reply to the user_validate call: parseContent reads a session id and a new-user flag
 * from one JSON object, and the two getters return them afterwards.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends Response {
	
	private boolean isNew;
	private String sessionId;
	public LoginResponse() {
		super("user_validate");
	}
	
	@Override
	public String getContentTag() {
		return "data";
	}

	@Override
	public void parseContent(String content) {
		// session_id is read first, so if it is missing the error is only printed and both fields
		// keep their defaults of null and false.
		try{
			JSONObject jsonObject=new JSONObject(content);
			sessionId=jsonObject.getString("session_id");
			isNew=jsonObject.getBoolean("is_new");
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public String getSessionId(){
		return sessionId;
	}
	
	public boolean isNew(){
		return isNew;
	}

}
