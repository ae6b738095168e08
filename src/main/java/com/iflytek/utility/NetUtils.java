/*
 * Finds the wlan0 interface among all network interfaces and formats its hardware address as
 * colon-separated lowercase hex.
 */
package com.iflytek.utility;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网卡信息
 */
public final class NetUtils {

	/**
	 * wlan0网卡的MAC地址（如"00:11:22:aa:bb:cc"），读不到时返回null
	 */
	public static String getMacAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// %02x formats a negative byte as its unsigned value, so the byte 0xAB prints
					// as ab rather than a negative number.
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// Any failure, including a null interface enumeration, is logged and falls through to
			// null.
			LogUtil.logError("NetUtils", "getMacAddress: " + e);
		}
		return null;
	}
}
