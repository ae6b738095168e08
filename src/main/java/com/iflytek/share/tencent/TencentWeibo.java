/*
 * Saves a Tencent Weibo OAuthV2 authorization to private SharedPreferences and rebuilds one from
 * it. saveStorage is static. loadStorage must succeed on an instance before
 * getTencentWeiboUserInfo returns anything but null, because it keeps the rebuilt session on that
 * instance for the share task to read.
 */
package com.iflytek.share.tencent;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.share.ShareConstants;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 腾讯微博授权信息的本地保存与读取
 */
public class TencentWeibo {
	private static final String PREFS_NAME = "tencent_weibo.xml";

	/**
	 * 已授权用户的会话
	 */
	public static final class TencentWeiboUserInfo {
		private final OAuthV2 oAuth;

		TencentWeiboUserInfo(OAuthV2 oAuth) {
			this.oAuth = oAuth;
		}

		public OAuthV2 getOAuth() {
			return oAuth;
		}
	}

	/**
	 * Null until loadStorage returns true; a later false result leaves any earlier value in place.
	 */
	private TencentWeiboUserInfo userInfo;

	/**
	 * 保存授权结果，有效期（秒）从现在算起
	 */
	public static void saveStorage(Context context, OAuthV2 oAuth) {
		long expiresAt;
		try {
			// Expiry is saved as an absolute time in ms: an expires-in of "3600" at time T saves T
			// + 3,600,000, while a null or non-numeric value saves 0, which is read back as
			// expired.
			expiresAt = System.currentTimeMillis() + Long.parseLong(oAuth.getExpiresIn()) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", oAuth.getAccessToken());
		editor.putString("openid", oAuth.getOpenid());
		editor.putLong("expires_at", expiresAt);
		editor.commit();
	}

	/**
	 * 读取保存的授权
	 * 
	 * @return 有未过期的授权时返回true
	 */
	public boolean loadStorage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString("access_token", null);
		String openId = prefs.getString("openid", null);
		long left = prefs.getLong("expires_at", 0) - System.currentTimeMillis();
		if (token == null || openId == null || left <= 0) {
			return false;
		}
		OAuthV2 oAuth = new OAuthV2(ShareConstants.TENCENT_APP_KEY, ShareConstants.TENCENT_APP_SECRET,
				ShareConstants.TENCENT_REDIRECT_URL);
		oAuth.setAccessToken(token);
		oAuth.setOpenid(openId);
		oAuth.setExpiresIn(String.valueOf(left / 1000));
		userInfo = new TencentWeiboUserInfo(oAuth);
		return true;
	}

	public TencentWeiboUserInfo getTencentWeiboUserInfo() {
		return userInfo;
	}
}
