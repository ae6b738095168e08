package com.iflytek.utility;

import android.content.Context;

/**
 * 网络判断，见{@link WifiChecker}
 */
public final class NetworkUtil {

	public static boolean isWifi(Context context) {
		return WifiChecker.isWifiConnected(context);
	}
}
