/*
 * Shows short or long toasts from any thread by posting a runnable to a handler on the main
 * looper, using the application context supplied by PhoneShowAPI.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.phoneshow.api.PhoneShowAPI;

/**
 * 在主线程弹出提示，使用 PhoneShowAPI 的应用上下文
 */
public class ToastMaker {

	/**
	 * The handler is bound to the main looper when the class loads, so posts made from background
	 * threads still run on the UI thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void showShortToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		final Context context = PhoneShowAPI.getApplicationContext();
		// With no application context yet, or with a null message, the toast is dropped silently.
		if (context == null || msg == null) {
			return;
		}
		HANDLER.post(new ToastRunnable(context, msg, duration));
	}

	private static class ToastRunnable implements Runnable {
		private final Context context;
		private final String msg;
		private final int duration;

		ToastRunnable(Context context, String msg, int duration) {
			this.context = context;
			this.msg = msg;
			this.duration = duration;
		}

		@Override
		public void run() {
			Toast.makeText(context, msg, duration).show();
		}
	}
}
