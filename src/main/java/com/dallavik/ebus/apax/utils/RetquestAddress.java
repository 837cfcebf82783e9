package com.dallavik.ebus.apax.utils;

public class RetquestAddress {
	public static final String LINE_URL = "http://api.example:30002/api_router?";//线上环境
	public static final String BASE_URL = "http://203.0.113.10:30002/api_router?";//测试环境
}
