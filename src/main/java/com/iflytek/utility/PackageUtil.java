package com.iflytek.utility;

import android.content.Context;

/**
 * 应用安装判断，见{@link AppUtils#isAppInstalled}
 */
public final class PackageUtil {

	public static boolean isAppInstalled(Context context, String packageName) {
		return AppUtils.isAppInstalled(context, packageName);
	}
}
