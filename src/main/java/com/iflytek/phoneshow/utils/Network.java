/*
 * A lazily created singleton that keeps only the application context and reports whether the
 * active network is connected Wi-Fi.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	private static Network instance;
	private final Context mContext;

	private Network(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized Network instance(Context context) {
		if (instance == null) {
			instance = new Network(context);
		}
		return instance;
	}

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A connected mobile network, no active network, or a missing connectivity service all
		// give false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
