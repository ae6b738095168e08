/*
 * Classifies the device maker from Build.MANUFACTURER and Build.BRAND, and reads the MIUI version
 * name from the hidden android.os.SystemProperties through reflection. getSystemProperty turns
 * every failure into an empty string, so callers can test its length and compare it without null
 * checks.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.os.Build;

import com.iflytek.phoneshow.type.PhoneType;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 根据厂商和系统属性判断手机类型
 */
public class RomUtil {

	public static PhoneType getPhoneType() {
		// Locale.US keeps lowercasing independent of the device language; for example "HUAWEI" + "
		// " + "HONOR" becomes "huawei honor", which matches the huawei branch.
		String brand = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
		// The checks run top to bottom and the first substring hit wins, so a string that contains
		// two brand names gets the earlier one; a non-empty MIUI version name also counts as
		// Xiaomi.
		if (brand.contains("xiaomi") || getSystemProperty("ro.miui.ui.version.name").length() > 0) {
			return PhoneType.PHONE_TYPE_XIAOMI;
		} else if (brand.contains("huawei") || brand.contains("honor")) {
			return PhoneType.PHONE_TYPE_HUAWEI;
		} else if (brand.contains("meizu")) {
			return PhoneType.PHONE_TYPE_MEIZU;
		} else if (brand.contains("oppo")) {
			return PhoneType.PHONE_TYPE_OPPO;
		} else if (brand.contains("vivo")) {
			return PhoneType.PHONE_TYPE_VIVO;
		} else if (brand.contains("smartisan")) {
			return PhoneType.PHONE_TYPE_CHUIZI;
		} else if (brand.contains("coolpad") || brand.contains("yulong")) {
			return PhoneType.PHONE_TYPE_COOLPAD;
		} else if (brand.contains("gionee")) {
			return PhoneType.PHONE_TYPE_GIONEE;
		} else if (brand.contains("lenovo")) {
			return PhoneType.PHONE_TYPE_LENOVO;
		} else if (brand.contains("samsung")) {
			return PhoneType.PHONE_TYPE_SUMSUNG;
		} else if (brand.contains("letv") || brand.contains("leeco")) {
			return PhoneType.PHONE_TYPE_LETV;
		}
		return PhoneType.PHONE_TYPE_OTHER;
	}

	public static boolean isMIUI5(Context context) {
		return "V5".equals(getSystemProperty("ro.miui.ui.version.name"));
	}

	/**
	 * 版本名形如 "V6"、"V8"
	 */
	public static boolean isMIUI6OrHigher(Context context) {
		String name = getSystemProperty("ro.miui.ui.version.name");
		// Examples: "V10" parses to 10 and gives true, "V5" gives false, "Vx" fails to parse and
		// gives false, and "V" or "" fail the length test.
		if (name.length() > 1 && (name.charAt(0) == 'V' || name.charAt(0) == 'v')) {
			try {
				return Integer.parseInt(name.substring(1)) >= 6;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			// Calls SystemProperties.get(key, default) with "" as the default, so an unset key
			// also yields "".
			Method get = cls.getMethod("get", String.class, String.class);
			Object value = get.invoke(null, key, "");
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
