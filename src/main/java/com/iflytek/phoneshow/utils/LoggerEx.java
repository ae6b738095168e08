/*
 * Thin wrappers over android.util.Log, gated by one public static switch. String.valueOf turns a
 * null message into the text "null" before it reaches Log.
 */
package com.iflytek.phoneshow.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 来电秀模块日志，log_switch 关闭时不输出。
 */
public class LoggerEx {

	public static boolean log_switch = true;

	public static void d(String tag, String msg) {
		if (log_switch) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (log_switch) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (log_switch) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * Returns the full printed stack trace, causes included, as one string; null gives an empty
	 * string.
	 */
	public static String getExceptionStackTrace(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
