/*
 * Lenient parsing of numbers that arrive as strings. Every int variant ends in parseInt(text,
 * def), and every long variant ends in parseLong. Both trim the text and turn null or unparseable
 * input into a fallback value instead of throwing. Count formatting is delegated to
 * CountFormatter.
 */
package com.iflytek.utility;

import com.iflytek.ui.helper.CountFormatter;

/**
 * 数字解析工具类。服务器返回的数字都是字符串，解析失败时返回调用方给的默认值
 */
public final class NumberUtils {

    /**
     * Leading and trailing blanks are trimmed; null, blank or unparseable text gives def.
     */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            // Example: " 42 " gives 42, while "4.2" or "99999999999" gives def, because
            // out-of-range values also throw NumberFormatException.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * With the default of 0, a real "0" and unparseable text give the same result.
     */
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseIntOrDefault(String text, int def) {
        return parseInt(text, def);
    }

    public static int toInt(String text, int def) {
        return parseInt(text, def);
    }

    /**
     * 升级类型：0 不升级，其余为服务器给的升级方式
     */
    public static int parseUpdateType(String text, int def) {
        return parseInt(text, def);
    }

    /**
     * null, blank or unparseable text gives 0.
     */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            // Blank text trims to an empty string, which Long.parseLong rejects, so the result is
            // 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    public static long parseNumber(String text) {
        return parseLong(text);
    }

    /**
     * 格式化数量，超过9999以“万”为单位
     */
    public static String formatCount(String text) {
        return CountFormatter.formatCountText(text);
    }

    public static String formatNumber(String text) {
        return CountFormatter.formatCountText(text);
    }
}
