package com.iflytek.utility;

import android.content.Context;

/**
 * 分辨率转换类
 *
 */
public final class DensityUtils {

	/**
	 * dip 或者 dp转成 px
	 * @param dip 需要转换的dip或dp 
	 * @param context 上下文实例
	 * @return 返回转换后的px
	 */
	public static int dipToPx(float dip, Context context) {
		float scale = ScreenUtils2.getScreenDensity(context);
       return (int) (dip * scale + 0.5f);
	}
	
	/**
	 * sp 转成 px
	 * @param sp 需要转换的sp  
	 * @param context 上下文实例
	 * @return 返回转换后的px
	 */
	public static int spToPx(float sp, Context context) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
       return (int) (sp * scale + 0.5f);
	}
}
