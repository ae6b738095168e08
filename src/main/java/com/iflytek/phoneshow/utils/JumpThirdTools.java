/*
 * Launches two external apps and reports success. When no activity takes the intent, startActivity
 * throws, the user sees a short toast and the method returns false. FLAG_ACTIVITY_NEW_TASK lets
 * the calls work from a non-Activity context.
 */
package com.iflytek.phoneshow.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.phoneshow.R;

/**
 * 跳转到 QQ 群和微信
 */
public class JumpThirdTools {

	public static boolean joinQQGroup(String key, Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// key is appended unencoded at the end of the prebuilt URI.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			ToastMaker.showShortToast(context.getString(R.string.phoneshow_QQ_uninstalled));
			return false;
		}
	}

	/**
	 * 打开微信首页，让用户搜索公众号
	 */
	public static boolean jumpToWxSearch(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Names a fixed package and activity, so the toast is shown if that app is missing or the
		// activity cannot be started.
		intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			ToastMaker.showShortToast("未安装微信");
			return false;
		}
	}
}
