/*
 * Provides null-tolerant checks for empty, blank and digit-only strings, plus a file copy that
 * reports an IOException as false.
 */
package com.iflytek.phoneshow.utils;

import java.io.File;
import java.io.IOException;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 只含数字（可带空格）时为 true
	 */
	public static boolean isNumeric(String str) {
		if (isBlank(str)) {
			return false;
		}
		// Only the space character is removed, so tabs stay and fail the digit test;
		// Character.isDigit also accepts non-ASCII Unicode digits. For example, "12 34" gives true
		// and "12a" gives false.
		String s = str.replaceAll(" ", "");
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean copyFile(String srcPath, String destPath) {
		try {
			FileUtils.copy(new File(srcPath), new File(destPath));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
