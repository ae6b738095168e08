/*
 * Checks whether an activity is one of three detail or recommendation screens; for those it only
 * writes an error-level log entry, and for any other activity it does nothing.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RecommendColorRingActivity;

public final class ThemeChecker{
	@SuppressLint("NewApi")
	public static void checkTheme(Activity activity) {
		// 以下页面不修改theme
		if (activity instanceof RecommendColorRingActivity || activity instanceof KuRingDetailActivity
				|| activity instanceof DiyThemeDetailActivity) {
			LogUtil.logError("devuser", "不用修改theme");
		}
	}

}
