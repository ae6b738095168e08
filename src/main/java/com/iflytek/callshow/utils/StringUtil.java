/*
 * Null-safe emptiness checks for character sequences; the blank checks delegate to StringUtils.
 */
package com.iflytek.callshow.utils;

import com.iflytek.utility.StringUtils;

/**
 * 字符串判断
 */
public final class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        // Null counts as empty, so isNotEmpty returns false for null.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * 只含空白也算空
     */
    public static boolean isBlank(CharSequence s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        return StringUtils.isNotBlank(s);
    }
}
