/*
 * Builds toasts from a custom layout placed at the top across the full width with a shared
 * vertical offset; callers must call show themselves. The two factories differ only in taking the
 * text as a string or as a resource id.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;

/**
 * 自定义气泡类
 * @Package com.iflytek.control
 */
public final class ToastUtils {

	/**
	 * Static, so a value set through setYOffset applies to every toast made afterwards.
	 */
	private static int yOffset = -1;//气泡偏移量
	private static int toastWidth = -1;//气泡宽度
	
	/**
	 * 设置气泡Y轴偏移量(默认为-1)
	 * @param y
	 */
	public static final void setYOffset(int y){
		ToastUtils.yOffset = y;
	}
	
	/**
	 * 生成气泡(需要调用{@link Toast#show()}方法显示气泡)
	 * @param context
	 * @param msg
	 * @return
	 */
	public static final Toast makeToast(Context context, String msg) {
		Toast toast = new Toast(context);
		// The layout is inflated from the application instance; the passed context is used only to
		// construct the Toast.
		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast, null);
		TextView textView = (TextView) v.findViewById(R.id.toast_text);
		// Width is forced only when positive, so the -1 default keeps the layout's own width.
		if (toastWidth > 0) {
			textView.setWidth(toastWidth);
		}
		textView.setText(msg);
		toast.setView(v);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, ToastUtils.yOffset);
		return toast;
	}
	
	/**
	 * 生成气泡(需要调用{@link Toast#show()}方法显示气泡)
	 * @param context
	 * @param msgId
	 * @return
	 */
	public static final Toast makeToastById(Context context, int msgId) {
		Toast toast = new Toast(context);
		// Same steps as makeToast; only the text source differs.
		View v = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast, null);
		TextView textView = (TextView) v.findViewById(R.id.toast_text);
		if (toastWidth > 0) {
			textView.setWidth(toastWidth);
		}
		textView.setText(msgId);
		toast.setView(v);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, ToastUtils.yOffset);
		return toast;
	}
}
