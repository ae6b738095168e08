/*
 * Lazily created singleton that reads the current access point name from ApnProvider. It maps that
 * name either to a network type or to proxy settings.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Proxy;

import com.iflytek.clientinfo.ApnProvider;

/**
 * 接入点管理：当前网络是否走WAP代理及代理地址
 */
public final class APNMgr {

	public enum NetworkType {
		/** wifi或直连的移动网络 */
		NET,
		/** 2G WAP（cmwap、ctwap） */
		WAP,
		/** 3G WAP（3gwap、uniwap） */
		_3GWAP
	}

	/**
	 * 接入点名和代理
	 */
	public static final class ProxyInfo {
		public String apnName;
		public String host;
		public int port;
	}

	private static APNMgr instance = null;

	public static synchronized APNMgr getInstance() {
		if (instance == null) {
			instance = new APNMgr();
		}
		return instance;
	}

	public NetworkType getNetworkType(Context context) {
		String apn = ApnProvider.getApnName(context);
		if (apn == null) {
			return NetworkType.NET;
		}
		// The 3G WAP check runs before the 2G checks, so a name matching both is reported as
		// _3GWAP. A null name, and any name that matches none of the checks, counts as NET.
		if (NetworkTypes.is3GWap(apn)) {
			return NetworkType._3GWAP;
		}
		if (NetworkTypes.isCmWap(apn) || NetworkTypes.isCtWap(apn)) {
			return NetworkType.WAP;
		}
		return NetworkType.NET;
	}

	/**
	 * 无网络时返回null；wifi时无代理
	 */
	@SuppressWarnings("deprecation")
	public ProxyInfo getProxyInfo(Context context) {
		String apn = ApnProvider.getApnName(context);
		if (apn == null) {
			return null;
		}
		ProxyInfo info = new ProxyInfo();
		info.apnName = apn;
		// Any access point other than wifi takes the platform default proxy. For wifi, host stays
		// null and port stays 0.
		if (!"wifi".equals(apn)) {
			info.host = Proxy.getDefaultHost();
			info.port = Proxy.getDefaultPort();
		}
		return info;
	}
}
