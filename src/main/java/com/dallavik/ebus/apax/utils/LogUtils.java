/*
 * Thin wrappers over android.util.Log and System.out. All of them use the tag APP_LOG and drop
 * null or empty messages. The DEBUG constant, here true, silences all five when set to false.
 */
package com.dallavik.ebus.apax.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
	
	private static final boolean DEBUG = true;
	
	private static final String TAG = "APP_LOG";
	
	public static void i(String string){
		if (DEBUG) {
			if (!TextUtils.isEmpty(string)) {
				Log.i(TAG, string);
			}
		}
		
	}
	
	public static void d(String string) {
		if (DEBUG) {
			if (!TextUtils.isEmpty(string)) {
				Log.d(TAG, string);
			}
		}
	}
	
	public static void w(String string) {
		if (DEBUG) {
			if (!TextUtils.isEmpty(string)) {
				Log.w(TAG, string);
			}
		}
	}
	
	public static void e(String string) {
		if (DEBUG) {
			if (!TextUtils.isEmpty(string)) {
				Log.e(TAG, string);
			}
		}
	}
	
	/**
	 * Prints to standard output instead of the Android log.
	 */
	public static void syso(String string){
		if (DEBUG) {
			if (!TextUtils.isEmpty(string)) {
				System.out.println(string);
			}
		}
	}
}
