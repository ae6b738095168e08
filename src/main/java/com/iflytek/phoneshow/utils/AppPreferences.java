/*
 * A lazily created singleton over one private SharedPreferences file, built on the application
 * context so the static instance holds no Activity. Every put uses commit, which writes
 * synchronously and blocks the caller until the value is stored.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 来电秀模块的配置存储
 */
public class AppPreferences {

	private static final String PREFS_NAME = "phoneshow_preferences";
	private static AppPreferences instance;
	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized AppPreferences instance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有值时返回空串
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
