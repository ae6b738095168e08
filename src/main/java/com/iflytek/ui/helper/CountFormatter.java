/*
 * Turns counts into short display text. Values up to 9999 print as plain integers, with negatives
 * shown as 0. Larger values are divided by 10000 and given the 万 suffix. String inputs are parsed
 * with NumberUtils.parseInt, passing 0 as the fallback value.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.NumberUtils;

/**
 * Formats counts.
 */
public final class CountFormatter {
    public static String formatCountWhole(String text) {
        int count = NumberUtils.parseInt(text, 0);
        String countText;

        if (count > 9999) {
            float fCount = count / 10000.f;
            // %.0f rounds to a whole number: "123456" gives 12.3456, printed as "12万".
            String strCnt = String.format("%.0f", fCount);
            countText = String.format("%s万", strCnt);
        } else {
            if (count <= 0) {
                count = 0;
            }
            countText = String.format("%d", count);
        }

        return countText;
    }

    public static String formatCount(int count) {
        String countText;

        if (count > 9999) {
            float fCount = count / 10000.f;
            String strCnt = String.format("%.1f", fCount);
            // One decimal is kept unless it is zero or the count exceeds 999999. For example,
            // 15000 gives "1.5万", 20000 gives "2.0" trimmed to "2万", and 1234567 gives "123.5"
            // trimmed to "123万".
            if (strCnt.endsWith(".0") || count > 999999) {
                strCnt = strCnt.substring(0, strCnt.length() - 2);
            }
            countText = String.format("%s万", strCnt);
        } else {
            if (count <= 0) {
                count = 0;
            }
            countText = String.format("%d", count);
        }

        return countText;
    }

    public static String formatCountText(String text) {
        int count = NumberUtils.parseInt(text, 0);

        return formatCount(count);
    }


    /**
     * Same rules as the int overload, applied to long counts.
     */
    public static String formatCount(long count) {
        String countText;

        if (count > 9999L) {
            float fCount = count / 10000.f;
            String strCnt = String.format("%.1f", fCount);
            if (strCnt.endsWith(".0") || count > 999999L) {
                strCnt = strCnt.substring(0, strCnt.length() - 2);
            }
            countText = String.format("%s万", strCnt);
        } else {
            if (count <= 0L) {
                count = 0L;
            }
            countText = String.format("%d", count);
        }

        return countText;
    }

    /**
     * Does the same work as formatCountText: parse with fallback 0, then format.
     */
    public static String formatCountFromText(String text) {
        int count = NumberUtils.parseInt(text, 0);

        return formatCount(count);
    }
}
