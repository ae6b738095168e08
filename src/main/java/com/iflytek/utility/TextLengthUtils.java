/*
 * Measures text length with chosen characters weighing 1 and all others weighing one half, rounded
 * up. The two named counts differ only in the regular expression they pass to countWeightedLength.
 */
package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串长度计算
 */
public final class TextLengthUtils {

    /**
     * 计算中文，双字节字符长度
     */
    public static final int countChineseChars(String str) {
        return countWeightedLength(str, "[\\u4e00-\\u9fa5]");
    }

    /**
     * 计算除去ASCII码外的双字符长度
     */
    public static final int countDoubleByteChars(String str) {
        return countWeightedLength(str, "[^\\x00-\\xff]");
    }

    /**
     * 计算字符串双字节、单字节
     */
    public static final int countWeightedLength(String str, String pattern) {
        int len = 0;
        if (str != null) {
            Matcher m = Pattern.compile(pattern).matcher(str);
            while (m.find()) {
                len++;
            }
            int second = str.length() - len;
            // For example, "ab中" with the CJK pattern has 1 match and 2 other characters, giving 1
            // + 1 = 2. Three other characters alone give 2, and null gives 0.
            if (second % 2 != 0) {
                second++;
                len += (second) / 2;
            } else {
                len += second / 2;
            }
        }
        return len;
    }
}
