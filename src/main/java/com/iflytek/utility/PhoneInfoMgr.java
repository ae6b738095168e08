/*
 * Lazily creates one instance bound to the application context and reads SIM data through
 * TelephonyManager, and also through SubscriptionManager on API 22 and above. The number and IMSI
 * getters catch SecurityException, log it and return null. Numbers pass through stripCountryCode,
 * which removes a leading +86.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.iflytek.ui.MyApplication;

import java.util.List;

/**
 * 手机卡信息：本机号码、IMSI、运营商。没有读取权限时返回null
 */
public final class PhoneInfoMgr {

	private static final String TAG = "PhoneInfoMgr";

	private static PhoneInfoMgr instance = null;

	/**
	 * May be null if the service is unavailable; each method here that reads it checks for null
	 * first.
	 */
	public TelephonyManager telephonyManager;

	private final Context context;

	private PhoneInfoMgr(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static synchronized PhoneInfoMgr getInstance() {
		if (instance == null) {
			instance = new PhoneInfoMgr(MyApplication.getInstance());
		}
		return instance;
	}

	/**
	 * 本机号码，去掉+86前缀
	 */
	public String getPhoneNumber() {
		if (telephonyManager == null) {
			return null;
		}
		try {
			return stripCountryCode(telephonyManager.getLine1Number());
		} catch (SecurityException e) {
			LogUtil.logError(TAG, "getLine1Number: " + e);
			return null;
		}
	}

	public String getCaller() {
		return getPhoneNumber();
	}

	/**
	 * 两个卡槽的号码，没有的为null；数组长度总是2
	 */
	public String[] getPhoneNumbers() {
		String[] numbers = new String[2];
		// getActiveSubscriptionInfoList needs API 22, so older devices go straight to the
		// single-number fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
				SubscriptionManager sm = (SubscriptionManager) context
						.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
				List<SubscriptionInfo> subs = sm == null ? null : sm.getActiveSubscriptionInfoList();
				if (subs != null) {
					for (SubscriptionInfo sub : subs) {
						int slot = sub.getSimSlotIndex();
						// Slot indexes outside 0 to 1 are ignored, which keeps the array at
						// exactly two entries.
						if (slot >= 0 && slot < 2) {
							numbers[slot] = stripCountryCode(sub.getNumber());
						}
					}
				}
			} catch (SecurityException e) {
				LogUtil.logError(TAG, "subscriptions: " + e);
			}
		}
		// If neither slot gave a number, slot 0 falls back to getPhoneNumber, which may itself
		// return null.
		if (numbers[0] == null && numbers[1] == null) {
			numbers[0] = getPhoneNumber();
		}
		return numbers;
	}

	public String getImsi() {
		if (telephonyManager == null) {
			return null;
		}
		try {
			return telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			LogUtil.logError(TAG, "getSubscriberId: " + e);
			return null;
		}
	}

	/**
	 * SIM卡运营商代码（MCC+MNC，如46000）
	 */
	public String getSimOperator() {
		return telephonyManager == null ? null : telephonyManager.getSimOperator();
	}

	public String getSimInfo() {
		return getSimOperator();
	}

	private static String stripCountryCode(String number) {
		// Example: +861234 becomes 1234; a number without that exact prefix is returned unchanged.
		if (number != null && number.startsWith("+86")) {
			return number.substring(3);
		}
		return number;
	}
}
