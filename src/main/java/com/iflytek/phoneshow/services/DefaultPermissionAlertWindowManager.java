/*
 * Tests whether a call-style overlay can be shown by adding a view as a full-width, non-focusable
 * system-error window at the top centre, and returns whether addView succeeded. The window manager
 * and the single shown view are static and shared by both methods, and each show first removes the
 * previous view.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 无主题时用默认图片检测能否显示来电浮窗：显示成功说明浮窗权限可用
 */
public class DefaultPermissionAlertWindowManager {

	private static WindowManager mWindowManager;
	private static View currentView;

	/**
	 * 以来电浮窗同样的方式显示 view，成功返回 true
	 */
	public static boolean showTestTopWindow(Context context, View view) {
		if (view == null) {
			return false;
		}
		// Besides removing the old view, this fetches the window manager on first use, so it must
		// run before addView below.
		clearCurrentTopWindow(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		try {
			mWindowManager.addView(view, params);
			// The view is recorded only after a successful add, so clearing never tries to remove
			// a view that was never shown.
			currentView = view;
			return true;
		} catch (Exception e) {
			Log.e("DefaultPermissionAlertWindowManager", e.toString());
			return false;
		}
	}

	public static void clearCurrentTopWindow(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		if (currentView != null) {
			try {
				mWindowManager.removeView(currentView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reference is dropped even when removeView throws, so a failed removal is not
			// retried.
			currentView = null;
		}
	}
}
