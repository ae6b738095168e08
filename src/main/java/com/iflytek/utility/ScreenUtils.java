/*
 * Reads the default display's pixel width and height from an Activity into a small mutable holder.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * <p>
 * Description: 屏幕信息获取辅助类
 * </p>
 */
public final class ScreenUtils {
	
	/**
	 * 屏幕宽度高度模型类
	 */
	public static final class ScreenSize {
		/**
		 * 屏幕宽度
		 */
		public int width;
		
		/**
		 * 屏幕高度
		 */
		public int height;
	}
	
	/**
	 * 获取屏幕尺寸
	 * @param activity
	 * 			所需要获取屏幕信息的Activity
	 * @return 屏幕信息模型类
	 */
	public static final ScreenSize getScreenSize(Activity activity) {
		// A null activity yields a size of 0 by 0 rather than an exception.
		if(activity == null) return new ScreenSize();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenSize ss = new ScreenSize();
		ss.width = dm.widthPixels;
		ss.height = dm.heightPixels;
		return ss;
	}
}
