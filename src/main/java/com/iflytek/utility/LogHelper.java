package com.iflytek.utility;

/**
 * 调试日志，写到{@link LogUtil}
 */
public final class LogHelper {

	public static void log(String tag, String msg) {
		LogUtil.logDebug(tag, msg);
	}
}
