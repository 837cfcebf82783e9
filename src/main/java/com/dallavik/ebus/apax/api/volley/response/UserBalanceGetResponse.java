/*
 * Takes the balance as an integer and stores it divided by 100 as a string.
 */
package com.dallavik.ebus.apax.api.volley.response;

import com.dallavik.ebus.apax.api.volley.Response;

// 获取个人余额
public class UserBalanceGetResponse extends Response {
	
	private String balance;
	
	public UserBalanceGetResponse() {
		super("user_balance_get");
	}
	
	@Override
	public String getIntContentTag() {
		return "data";
	}

	@Override
	public void parseContent(int content) {
		// The division is done in double: 1234 gives "12.34", and 500 gives "5.0".
		balance = String.valueOf(Double.valueOf(content) / 100);
	}

	public String getBalance() {
		return balance;
	}

}
