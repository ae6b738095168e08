/*
 * Keeps at most one hint view on screen as a toast-type, non-focusable, full-width overlay
 * anchored at the bottom centre. The window manager and the current view are static and shared,
 * and showTopWindow removes any earlier view through clearCurrentTopWindow before adding the new
 * one.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 权限设置页上方的提示浮窗，同一时间只显示一个
 */
public class PermissionAlertWindowManager {

	private static WindowManager mWindowManager;
	private static View currentTopView;

	public static void showTopWindow(Context context, View topView) {
		if (topView == null) {
			return;
		}
		clearCurrentTopWindow(context);
		// The manager is fetched again from the application context on every show, whatever the
		// clear step left.
		mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		try {
			mWindowManager.addView(topView, params);
			// Recorded only on success; a failed add is logged and leaves no current view.
			currentTopView = topView;
		} catch (Exception e) {
			Log.e("PermissionAlertWindow", e.toString());
		}
	}

	public static void removeTopView() {
		if (currentTopView != null && mWindowManager != null) {
			try {
				mWindowManager.removeView(currentTopView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when no manager existed or the removal threw.
		currentTopView = null;
	}

	public static void clearCurrentTopWindow(Context context) {
		// With a null context no lookup happens, so removal relies on a manager from an earlier
		// call.
		if (mWindowManager == null && context != null) {
			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		removeTopView();
	}
}
