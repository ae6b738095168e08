/*
 * Reads screen width, height and density from the default display of the given context's window
 * manager, using the application instance when the context is null. The status-bar height comes
 * from an activity's visible window frame.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iflytek.ui.MyApplication;

/**
 * 屏幕处理工具类
 *
 */
public final class ScreenUtils2 {

	/**
	 * 获得屏幕宽度
	 * @param context 上下文实例	为null时使用Application
	 * @return 返回当前屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		// The display's width in pixels, as reported by Display.getWidth for the current
		// orientation.
		return context==null ? ((WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() 
				: ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	/**
	 * 获得屏幕高度
	 * @param context 上下文实例	为null时使用Application
	 * @return 返回当前屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		return context==null ? ((WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() 
				: ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * 获得屏幕密度
	 * @param context 上下文实例	为null时使用Application
	 * @return 返回当前屏幕密度
	 */
	public static float getScreenDensity(Context context) {
		if(context==null) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// density is the scale factor from dp to px, for example 2.0 on a 320 dpi screen, and
			// DensityUtils.dipToPx multiplies by it.
			return dm.density;
		}
		else {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			return dm.density;
		}
	}
	
	 /**
	  * 获取手机状态栏的高度，activity为null时返回0
	  */
	 public static int getStatusBarHeight(Activity activity){
		 if(activity == null) return 0;
		 
		 Rect frame = new Rect();
		 activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame) ;
		 // The visible frame starts below the status bar, so its top edge gives the bar's height
		 // in pixels.
		 int statusBarHeight = frame.top;
		 
		 return statusBarHeight;
     }
}
