/*
 * Implements ConfigStore on an Android SharedPreferences file, opened by name in private mode
 * through the application instance. open must succeed before any put, get or close call, because
 * those use the prefs and editor that open sets; a blank name returns false and leaves both null.
 * Each put commits at once and returns the commit result, while close commits once more and drops
 * both references.
 */
package com.iflytek.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public final class PrefConfig implements ConfigStore {

	public SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	@Override
	public final boolean open(String pref_name) {
		if (StringUtils.isBlank(pref_name)) {
			return false;
		} else {
			prefs = MyApplication.getInstance()
					.getSharedPreferences(pref_name,
							Context.MODE_PRIVATE);
			editor = prefs.edit();
			return true;
		}
	}

	public final boolean close() {
		editor.commit();
		prefs = null;
		editor = null;
		return true;
	}

	@Override
	public final boolean putString(String key, String value) {
		editor.putString(key, value);
		return editor.commit();
	}

	public final boolean putInt(String key, int value) {
		editor.putInt(key, value);
		return editor.commit();
	}

	@Override
	public final boolean putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		return editor.commit();
	}

	@Override
	public final String getString(String key, String default_val) {
		return prefs.getString(key, default_val);
	}

	@Override
	public final boolean getBoolean(String key, Boolean default_val) {
		return prefs.getBoolean(key, default_val);
	}
}
