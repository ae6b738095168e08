/*
 * Detects a YunOS build by checking Build.ID for either of two prefixes; the check is
 * case-sensitive.
 */
package com.iflytek.utility.internal;

import android.os.Build;

/**
 * 定制系统的兼容判断
 */
public final class RomCompat {

	/**
	 * 阿里云（YunOS）系统：通讯录按联系人逐个读取
	 */
	public static boolean isCustomRom() {
		return Build.ID != null && (Build.ID.startsWith("AliyunOs") || Build.ID.startsWith("YunOS"));
	}
}
