/*
 * Delegates to StringUtils.isEmpty; isNotEmpty returns its negation.
 */
package com.iflytek.utility;

/**
 * 字符串判断，同StringUtils
 */
public final class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !StringUtils.isEmpty(s);
    }
}
