/*
 * Null-tolerant emptiness checks for strings, collections and arrays: null always counts as empty,
 * and length reports 0 for a null collection.
 */
package com.iflytek.phoneshow.utils;

import java.util.Collection;

public class LengthUtils {

	public static boolean isEmpty(String str) {
		// A string made only of spaces is not empty here.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(Object[] array) {
		return !isEmpty(array);
	}

	public static int length(Collection<?> list) {
		return list == null ? 0 : list.size();
	}
}
