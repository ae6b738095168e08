/*
 * Erases one third-party account's saved authorization by removing a status key and an account key
 * from one private preferences file. The class also re-exports the login and logout broadcast
 * actions.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

/**
 * 设置界面：登录/注销的广播，解绑第三方账号后清除保存的授权。
 */
public final class SettingsViewEntity {

	/** 用户登录成功的广播 */
	public static final String BROADCAST_LOGIN = MyAccountManagerEntity.BROADCAST_LOGIN;
	/** 用户注销的广播 */
	public static final String BROADCAST_LOGOUT = MyAccountManagerEntity.BROADCAST_LOGOUT;

	private SettingsViewEntity() {
	}

	/** 清除腾讯微博的授权状态和账号 */
	public static void clearTencentData() {
		clearAuthorize("tencent_authorize_status", "tencentweibo_account");
	}

	/** 清除新浪微博的授权状态和账号 */
	public static void clearSinaData() {
		clearAuthorize("sinaweibo_authorize_status", "sinaweibo_account");
	}

	/** 清除QQ的授权状态和账号 */
	public static void clearQQData() {
		clearAuthorize("qq_authorize_status", "qq_account");
	}

	/**
	 * Both keys go through one editor and are written with commit, which writes synchronously, so
	 * a caller reading the file right afterwards finds neither entry.
	 */
	private static void clearAuthorize(String statusKey, String accountKey) {
		SharedPreferences.Editor editor = MyApplication.getInstance()
				.getSharedPreferences("authorize_status.xml", Context.MODE_PRIVATE).edit();
		editor.remove(statusKey);
		editor.remove(accountKey);
		editor.commit();
	}
}
