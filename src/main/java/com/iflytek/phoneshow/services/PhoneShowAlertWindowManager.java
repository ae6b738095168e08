/*
 * Shows one floating theme view at a time over other apps through a shared WindowManager.
 * showTopWindow removes any current view, wraps the ThemeShowView in a DraggableFrameLayout, picks
 * a window type from permission and phone-type checks, adds the window and fades the view in.
 * currentShowView holds that wrapper; getCurrentShowView returns its first child, and
 * clearCurrentTopWindow removes the wrapper and, when given stopData, broadcasts a dismiss intent.
 * All state is static and shared by every caller.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.type.ThemeType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.PermissionUtil;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.phoneshow.views.DraggableFrameLayout;
import com.iflytek.phoneshow.views.ThemeShowView;

public class PhoneShowAlertWindowManager {
	/**
	 * Fetched from the application context on first use and then reused for every add and remove.
	 */
	static WindowManager mWindowManager;
	private static View currentShowView = null;

	private static void initWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	public static void showTopWindow(Context context, ThemeShowView topView,
			boolean isDraggable, boolean isIncoming, boolean isFullScreen) {
		if (topView == null) {
			return;
		}

		initWindowManager(context);

		// Passes null stopData, so replacing a view sends no dismiss broadcast.
		clearCurrentTopWindow(context, false, null);

		DraggableFrameLayout draggableFrameLayout = new DraggableFrameLayout(
				context);
		draggableFrameLayout.setDraggable(isDraggable);
		draggableFrameLayout
				.setDragScreenLimit(PhoneShowAPI.isPhoneShowWindowDragScreenLimit());
		// The theme view is placed at 0,0 inside the wrapper, which is the view actually added to
		// the window.
		draggableFrameLayout.addView(topView,
				new AbsoluteLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		currentShowView = draggableFrameLayout;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Default type; the checks below may switch it to TYPE_TOAST.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		if (PermissionUtil.isCanUse()) {
			// When the permission check can be used and op 24 is not reported as allowed, the
			// window falls back to TYPE_TOAST.
			if (PermissionUtil.checkOp(context, 24) != PermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW) {
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
		} else {
			// Without that check, only the PHONE_TYPE_HUAWEI phone type gets TYPE_TOAST.
			if (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			}
		}

		params.format = PixelFormat.RGBA_8888;
		// 资源常量的整数值直接作为窗口标志位使用
		params.flags = android.R.drawable.ic_dialog_dialer;
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		params.x = 0;
		// Example: an incoming call shown not full screen sits 85 dp below the top; the other
		// three combinations of the two flags all use y = 0.
		if (isIncoming && !isFullScreen) {
			params.y = AppTools.dip2px(context, 85);
		} else if (isIncoming && isFullScreen) {
			params.y = 0;
		} else if (!isIncoming && !isFullScreen) {
			params.y = 0;
		} else {
			params.y = 0;
		}

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A failed addView is only logged, and the fade-in below still starts on the theme view.
		try {
			mWindowManager.addView(currentShowView, params);
		} catch (Exception e) {
			Log.e("PhoneShowAlert", e.toString());
		}

		AlphaAnimation alp = new AlphaAnimation(0, 1);
		alp.setDuration(200);
		topView.startAnimation(alp);

	}

	public static void clearTopWindow(Context context, View topView) {
		// A view that isShown reports as not visible is left alone, so no removeView call is made
		// for it.
		if (topView == null || !topView.isShown()) {
			return;
		}

		initWindowManager(context);
		try {
			mWindowManager.removeView(topView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearCurrentTopWindow(Context contet, String stopData) {
		clearCurrentTopWindow(contet, true, stopData);
	}

	public static void clearCurrentTopWindow(Context contet,
			boolean isShowAnim, String stopData) {
		if (currentShowView != null) {

			ThemeShowView themeShowView = getCurrentShowView();

			if (isShowAnim
					&& themeShowView != null
					&& (themeShowView.getCurThemeType() == ThemeType.SIGNLE_IMAGE
							|| themeShowView.getCurThemeType() == ThemeType.MULTI_IMAGE || themeShowView
								.getCurThemeType() == ThemeType.VIDEO
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
				clearTopWindow(contet, currentShowView);
			} else {
				clearTopWindow(contet, currentShowView);
			}

			// The dismiss broadcast carries stopData under extra_view_close_type and is sent only
			// when stopData is not null.
			if (stopData != null) {
				Intent intent = new Intent("action_dismiss_float_view");
				intent.putExtra("extra_view_close_type", stopData);
				contet.sendBroadcast(intent);
			}

		}

		// Cleared even when no view was showing, so a later getCurrentShowView returns null.
		currentShowView = null;
	}

	public static ThemeShowView getCurrentShowView() {
		if (currentShowView != null) {
			// Relies on showTopWindow having added the ThemeShowView as the wrapper's first child.
			return (ThemeShowView) (((ViewGroup) currentShowView)
					.getChildAt(0));
		}

		return null;
	}
}
