/*
 * Keeps one lazily built image loader for the module. Both getters go through the synchronized
 * one, so concurrent first calls still create a single instance, built on the application context.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.lidroid.xutils.BitmapUtils;

/**
 * 全局共用的图片加载器，releaseBitmapUtils 后下次使用时重新创建
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}

	public static BitmapUtils getBitmapUtils() {
		return getBitmapUtils(PhoneShowAPI.getApplicationContext());
	}

	public static synchronized void releaseBitmapUtils() {
		bitmapUtils = null;
	}
}
