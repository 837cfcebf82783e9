/*
 * Holds the boolean result of a user update: parseContent(boolean) stores it and isUpdateSuccess
 * returns it, false until parseContent has run.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

// 更新个人信息响应类
public class UserInfoUpdateResponse extends Response {
	
	private boolean isUpdateSuccess;
	
	public UserInfoUpdateResponse() {
		super("user_update");
	}
	@Override
	public String getBooleanContentTag() {
		return "data";
	}

	@Override
	public void parseContent(boolean content) {
		isUpdateSuccess = content;
		
	}
	public boolean isUpdateSuccess() {
		return isUpdateSuccess;
	}
}
