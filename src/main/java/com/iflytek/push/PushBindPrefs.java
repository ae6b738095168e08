/*
 * Reads a string from the app's manifest meta-data and persists push-binding state in the default
 * SharedPreferences: a bind flag, the bound user id and a version string. Each setter calls
 * commit, which writes synchronously before returning. The getters return null for an unset user
 * id or version. An unset flag reads as not bound.
 */
package com.iflytek.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public final class PushBindPrefs {
	
	/**
	 * 获取metaData常量值
	 * 
	 * @param context
	 * @return
	 */
	public static String getMetaDataString(Context context, String key) {
		if (context != null) {
			 try {
				 // GET_META_DATA must be requested for ApplicationInfo.metaData to be filled in;
				 // without it the bundle would be null and every key would read as missing.
				 ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				 Bundle bundle = appInfo != null ? appInfo.metaData : null;
	             return bundle != null ? bundle.getString(key) : null;
             } catch (PackageManager.NameNotFoundException e) {}
		}//end_of context
		// Reached when the context is null or the package lookup throws NameNotFoundException, so
		// callers must accept null as well as a missing key.
		return null;
	}//end_of getMetaDataString
	
	public static String defaultValue = "";

	/**
	 * 判断是否已经绑定
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBound(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Only "ok", compared case-insensitively, counts as bound. The "not" written by
		// setBound(false) and a missing value both read as false.
		return "ok".equalsIgnoreCase(pref.getString("bind_flag", "")) ? true : false;
	}

	/**
	 * 设置绑定标志
	 * 
	 * @param context
	 * @param isOk
	 */
	public static void setBound(Context context, boolean isOk) {
		// A false flag is stored as "not" rather than by removing the key; isBound treats both the
		// same way.
		String value = isOk ? "ok" : "not";
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("bind_flag", value);
		editor.commit();
	}

	/**
	 * 获取绑定的userid
	 * 
	 * @param context
	 */
	public static String getBindUserId(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("key_bdpush_binduserid", null);
	}

	/**
	 * 设置绑定的userid
	 * 
	 * @param context
	 * @param value
	 */
	public static void setBindUserId(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("key_bdpush_binduserid", value);
		editor.commit();
	}

	/**
	 * 获取绑定时保存的版本
	 * 
	 * @return
	 */
	public static String getBindVer(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("key_bdpush_bindver", null);
	}

	/**
	 * PushBindCallback stores the device id here after a successful bind with a logged-in user.
	 */
	public static void setBindVer(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("key_bdpush_bindver", value);
		editor.commit();
	}
}
