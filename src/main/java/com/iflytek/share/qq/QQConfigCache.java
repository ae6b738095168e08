/*
 * Stores a QQ login's openid, token and expiry in private SharedPreferences and restores them onto
 * a Tencent instance while they are unexpired. Expiry is kept as an absolute time in milliseconds,
 * so loadStorage can hand back the seconds that remain.
 */
package com.iflytek.share.qq;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

/**
 * QQ授权信息（openid、access_token、过期时间）的本地保存
 */
public final class QQConfigCache {
	private static final String PREFS_NAME = "qq_config.xml";

	/**
	 * @param expires 有效期（秒，从现在起）
	 */
	public static void saveStorage(Context context, String openId, String token, String expires) {
		long expiresAt;
		try {
			// Example: expires "7200" saved at time T gives T + 7,200,000 ms; a null or
			// non-numeric string gives 0, which loadStorage then treats as already expired.
			expiresAt = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("openid", openId);
		editor.putString("access_token", token);
		editor.putLong("expires_at", expiresAt);
		editor.commit();
	}

	/**
	 * 把保存的未过期授权设置到tencent上
	 * 
	 * @return 恢复了授权时返回true
	 */
	public static boolean loadStorage(Context context, Tencent tencent) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String openId = prefs.getString("openid", null);
		String token = prefs.getString("access_token", null);
		long left = prefs.getLong("expires_at", 0) - System.currentTimeMillis();
		if (openId == null || token == null || left <= 0 || tencent == null) {
			return false;
		}
		// Remaining time is passed on as whole seconds, truncated: 90,500 ms left becomes "90".
		tencent.setAccessToken(token, String.valueOf(left / 1000));
		tencent.setOpenId(openId);
		return true;
	}

	public static void clearStorage(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
