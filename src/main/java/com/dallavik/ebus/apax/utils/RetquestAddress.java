/*
 * Holds two router base addresses and returns the active one, which is the ebus.router system
 * property when set and BASE_URL otherwise.
 */
package com.dallavik.ebus.apax.utils;

public class RetquestAddress {
	public static final String LINE_URL = "http://api.example:30002/api_router?";//线上环境
	public static final String BASE_URL = "http://203.0.113.10:30002/api_router?";//测试环境

	/** 路由地址：系统属性 ebus.router，未设置时为 BASE_URL */
	public static String getRouter() {
		return System.getProperty("ebus.router", BASE_URL);
	}
}
