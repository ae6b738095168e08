/*
 * Replaces each rejected character with an underscore and trims the result, so "a/b?" becomes
 * "a_b_"; null is returned unchanged.
 */
package com.iflytek.ui.helper;

/**
 * 把铃声名拼成的字符串变成可用的文件名：文件系统不接受的字符（\ / : * ? " < > | 及控制字符）换成下划线。
 */
public final class FileNameHelper {

	private FileNameHelper() {
	}

	public static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
	}
}
