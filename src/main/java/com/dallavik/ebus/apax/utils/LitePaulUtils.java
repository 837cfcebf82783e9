/*
 * Keeps the local LitePal record of the logged-in user, keyed by login name. getInstance returns
 * the single instance and, on every call, reloads the static loginName from the LOGINNAME
 * preference. Every later query and update then targets the row of the most recently saved login.
 * isUserAdded makes sure such a row exists. Each update method writes one or two columns of the
 * matching rows and then reloads the cached UserInfo that getUserInfo returns. The name is
 * refreshed only in getInstance, so a held instance keeps the name it had when it was last
 * fetched.
 */
package com.dallavik.ebus.apax.utils;

import android.content.ContentValues;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.api.volley.model.UserInfo;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class LitePaulUtils {

	private static LitePaulUtils instance = null;
	/**
	 * Login name that every query matches on; it is set only in getInstance.
	 */
	private static String loginName;
	/**
	 * Cached user row, filled lazily by getUserInfo and replaced after each update.
	 */
	private static UserInfo userInfo;

	private LitePaulUtils() {

	}

	public static LitePaulUtils getInstance() {
		// The instance is created on the first call, while the name reload below runs on every
		// call.
		if (instance == null) {
			instance = new LitePaulUtils();
		}
		loginName = PaishengApplication.appInstance().getStringFromSharedPreferences(
				"LOGINNAME");
		return instance;
	}

	/**
	 * Uses its parameter, not the static loginName, so any name can be checked or inserted.
	 */
	public boolean isUserAdded(String loginName) {
		// Starts as true, so an existing row or a successful insert both return true; only a
		// failed save returns false.
		boolean added = true;
		// Only the loginName column is selected, because the result is used just to test whether a
		// row exists.
		@SuppressWarnings("unchecked")
		ArrayList<UserInfo> users = (ArrayList<UserInfo>) DataSupport
				.select("loginName").where("loginName = ?", loginName)
				.find(UserInfo.class);
		// When no row has this name, a new UserInfo with only the login name set is saved.
		if (users.size() <= 0) {
			UserInfo userInfo = new UserInfo();
			userInfo.setLoginName(loginName);
			if (!userInfo.save()) {
				added = false;
			}
		}
		return added;

	}

	/**
	 * 获取已登录用户的信息
	 */
	public UserInfo getUserInfo() {
		// Loads only when nothing is cached. Later calls return the same object until an update
		// method reloads it, even if loginName has changed in between.
		if (userInfo == null) {
			try {
				@SuppressWarnings("unchecked")
				ArrayList<UserInfo> users = (ArrayList<UserInfo>) DataSupport
				.where("loginName = ?",loginName).find(UserInfo.class);
				if (users.size() > 0) {
					userInfo = users.get(0);
				} else {
					// When no row matches, an empty UserInfo is cached and returned instead of
					// null.
					userInfo = new UserInfo();
				}
			} catch (Exception e) {
				// A query error also yields an empty UserInfo, so this method never returns null.
				e.printStackTrace();
				userInfo = new UserInfo();
			}

		}
		return userInfo;
	}
	
	/**
	 * 内部使用，更新用户实体
	 */
	private void updateUserInfo(){
		// Same lookup as getUserInfo but always run, so the cache reflects the row just written.
		try {
			@SuppressWarnings("unchecked")
			ArrayList<UserInfo> users = (ArrayList<UserInfo>) DataSupport
			.where("loginName = ?",loginName).find(UserInfo.class);
			if (users.size() > 0) {
				userInfo = users.get(0);
			} else {
				userInfo = new UserInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
			userInfo = new UserInfo();
		}
	}

	/**
	 * Pattern shared by every update method below. It puts one value under its column name,
	 * updates every row whose loginName matches the current name, then reloads the cache. If no
	 * row matches, nothing is written and the cache becomes an empty UserInfo.
	 */
	public void updateUserName(String userName) {
		ContentValues values = new ContentValues();
		values.put("userName", userName);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}

	/**
	 * 更新签到状态
	 */
	public void updateSignStatus(int signinType) {
		ContentValues values = new ContentValues();
		values.put("signinType", signinType);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}

	/**
	 * 登录后生成的sessionId
	 */
	public void updateSessionId(String sessionId) {
		ContentValues values = new ContentValues();
		values.put("sessionId", sessionId);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * Written to the isLogin column. LoginActivity sets it to true right after storing the session
	 * ID.
	 */
	public void updateLoginStatus(boolean loginStatus) {
		ContentValues values = new ContentValues();
		values.put("isLogin", loginStatus);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * 用户头像的地址
	 */
	public void updateUrlPath(String urlPath) {
		ContentValues values = new ContentValues();
		values.put("urlPath", urlPath);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateManagerId(int managerId) {
		ContentValues values = new ContentValues();
		values.put("managerId", managerId);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateCompanyId(int companyId) {
		ContentValues values = new ContentValues();
		values.put("companyId", companyId);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateUserGender(boolean isMale) {
		ContentValues values = new ContentValues();
		values.put("userGender", isMale);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateUserHomeAddr(String userHomeAddr) {
		ContentValues values = new ContentValues();
		values.put("userHomeAddr", userHomeAddr);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateCompanyAddress(String companyAddress) {
		ContentValues values = new ContentValues();
		values.put("companyAddress", companyAddress);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * Writes two columns in a single updateAll, so longitude and latitude change together.
	 */
	public void updateCompanyCoordinate(double lng,double lat) {
		ContentValues values = new ContentValues();
		values.put("companyLng", lng);
		values.put("companyLat", lat);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateCompanyName(String CompanyName) {
		ContentValues values = new ContentValues();
		values.put("companyName", CompanyName);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateWorkTime(String workingTime) {
		ContentValues values = new ContentValues();
		values.put("workingTime", workingTime);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateQuitTime(String quittingTime) {
		ContentValues values = new ContentValues();
		values.put("quittingTime", quittingTime);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/** 
	 * 是否设置公司
	 */
	public void updateIsSetCompany(boolean isSetCompany) {
		ContentValues values = new ContentValues();
		values.put("setCompany", isSetCompany);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * 系统消息已读到几条
	 * @param readMsgId 消息id
	 */
	public void updateReadMsgId(int readMsgId) {
		ContentValues values = new ContentValues();
		values.put("readMsgId", readMsgId);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * 系统消息列表滑动到最后一个已读消息的位置。
	 * @param msgListPosition 列表位置
	 */
	public void updateMsgListPosition(int msgListPosition) {
		ContentValues values = new ContentValues();
		values.put("msgListPosition", msgListPosition);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * Unlike updateCompanyCoordinate, the location latitude and longitude go through separate
	 * calls, each followed by its own reload.
	 */
	public void updateLat(double locLat) {
		ContentValues values = new ContentValues();
		values.put("lat", locLat);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateLon(double locLon) {
		ContentValues values = new ContentValues();
		values.put("lon", locLon);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateLocCity(String cityName) {
		ContentValues values = new ContentValues();
		values.put("locCity", cityName);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateUrl(String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateUrlPosition(int urlPosition) {
		ContentValues values = new ContentValues();
		values.put("urlPosition", urlPosition);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	/**
	 * The column written here is isImageChange.
	 */
	public void updateImageChanged(boolean imageChanged) {
		ContentValues values = new ContentValues();
		values.put("isImageChange",imageChanged);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}

	public void updatePayStatus(int payStatus) {
		ContentValues values = new ContentValues();
		values.put("payStatus",payStatus);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
	
	public void updateRideCodeItem(int rideCodeItem) {
		ContentValues values = new ContentValues();
		values.put("rideCodeItem",rideCodeItem);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}

	/**
	 * Writes the rideCodeStatus column, named after the parameter rather than the method.
	 */
	public void updateRideStatus(String rideCodeStatus) {
		ContentValues values = new ContentValues();
		values.put("rideCodeStatus",rideCodeStatus);
		DataSupport.updateAll(UserInfo.class, values, "loginName = ?",loginName);
		updateUserInfo();
	}
}
