/*
 * Lazily creates one shared holder of the application's DisplayMetrics; the context passed to
 * getInstance is used only on the first call.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenAdapter {

	private static ScreenAdapter instance;
	private final DisplayMetrics metrics;

	private ScreenAdapter(Context context) {
		metrics = context.getApplicationContext().getResources().getDisplayMetrics();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ScreenAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenAdapter(context);
		}
		return instance;
	}

	public int getWidth() {
		return metrics.widthPixels;
	}
}
