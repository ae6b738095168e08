/*
 * Provides text checks and display helpers built on TextUtils, DateUtils and TextLengthUtils.
 * isBlank underlies isNotBlank and isSameText. formatRelativeTime turns a yyyy-MM-dd HH:mm:ss
 * timestamp into a short relative label through DateUtils, and truncateChinese cuts text to a
 * weighted length using TextLengthUtils.
 */
package com.iflytek.utility;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private static int cachedIndex = -1;

    public static String stripNewlines(final String text) {
        if (text == null) {
            return "";
        }
        // Each run of line feeds becomes one space, so two line feeds between "a" and "b" give "a
        // b", while carriage returns are kept.
        return text.replaceAll("\n+", " ");
    }

    /**
     * null or "" gives true; blanks count as text.
     */
    public static final boolean isEmpty(final CharSequence aString) {
        return TextUtils.isEmpty(aString);
    }

    /**
     * 判断字符串是否为空
     */
    public static final boolean isBlank(final CharSequence aString) {
        if (TextUtils.isEmpty(aString)) {
            return true;
        } else {
            return TextUtils.isEmpty(aString.toString().trim());
        }
    }

    /**
     * 判断字符串是否不为空
     */
    public static final boolean isNotBlank(final CharSequence aString) {
        return !isBlank(aString);
    }

    /**
     * 对字符串进行数组化
     */
    public static final String[] splitString(String string, String delim) {
        String[] result;
        List<String> resultList = new ArrayList<String>();
        // With delimiter ",", "a,,b" gives ["a", "", "b"] and "a," gives ["a", ""]. Text with no
        // delimiter returns null rather than a one-element array.
        int index = string.indexOf(delim);
        while (index >= 0) {
            if (index == 0)
                resultList.add("");
            else
                resultList.add(string.substring(0, index));
            string = string.substring(index + delim.length());
            index = string.indexOf(delim);
            if (index == -1)
                resultList.add(string);
        }
        if (resultList.isEmpty()) {
            result = null;
        } else {
            result = new String[resultList.size()];
            int count = 0;
            for (String str : resultList) {
                result[count++] = str;
            }
        }
        return result;
    }

    /**
     * 判断字符串是否相同
     *
     * @return 是否相同
     */
    public static boolean isSameText(String s1, String s2) {
        // Two blank values count as equal, so null matches "  ". Otherwise the comparison is
        // exact, so " a" differs from "a".
        if (StringUtils.isBlank(s1) && StringUtils.isBlank(s2)) {
            return true;
        } else if (StringUtils.isNotBlank(s1) && StringUtils.isNotBlank(s2)) {
            return s1.equals(s2);
        } else {
            return false;
        }
    }

    /**
     * 时间格式化
     *
     * @param date 某天的格式化时间
     */
    public static final String formatRelativeTime(final String date) {
        String rs = null;
        if (StringUtils.isBlank(date) || date.length() <= 0) {
            return rs;
        }
        //比较的日期
        rs = date;
        // The input, cut to yyyy-MM-dd HH:mm when it is 19 or more characters long, is the label
        // left for dates that no later branch rewrites, such as dates in earlier years.
        if (rs.length() >= 19) {
            rs = rs.substring(0, 16);
        }

        final long longDateTime = DateUtils.parseMillis("yyyy-MM-dd HH:mm:ss", date);
        final long nowTime = System.currentTimeMillis();

        // A timestamp at or after now is shown as just now rather than with a negative age.
        if (longDateTime >= nowTime) {
            rs = "刚刚";
            return rs;
        }

        String hourMinute = DateUtils.formatMillis("HH:mm", longDateTime);
        //昨天
        if (DateUtils.isYesterday("yyyy-MM-dd HH:mm:ss", date)) {
            rs = String.format("昨天 %s", hourMinute);
            return rs;
        }

        //当天
        if (DateUtils.isToday("yyyy-MM-dd HH:mm:ss", date)) {
            int hour = DateUtils.getHour("yyyy-MM-dd HH:mm:ss", date);
            int currentHour = DateUtils.getHour("yyyy-MM-dd HH:mm:ss", DateUtils.nowDateTime());

            // Within the current hour the label counts minutes, so 14:05 seen at 14:32 shows 27
            // minutes ago. Earlier hours of today show only HH:mm.
            if (hour == currentHour) {
                //同一小时
                long num = DateUtils.minutesSince("yyyy-MM-dd HH:mm:ss", date);
                if (num < 1) {
                    rs = "刚刚";
                } else {
                    String tmpStr = num / 1 + "";
                    rs = String.format("%s分钟前", tmpStr);
                }
            } else {
                //不同小时
                rs = hourMinute;
            }
            return rs;
        }

        long year = DateUtils.getYear2("yyyy-MM-dd HH:mm:ss", date);
        long currentYear = DateUtils.getYear2("yyyy-MM-dd HH:mm:ss", DateUtils.nowDateTime());

        if (year == currentYear) {
            //同一年
            rs = DateUtils.formatMillis("MM-dd HH:mm", longDateTime);
            // MM-dd pads the month, so "03-05 14:20" becomes "3-05 14:20", while the day keeps its
            // leading zero.
            if (DateUtils.getMonth2("yyyy-MM-dd HH:mm:ss", date) < 10) {
                rs = rs.substring(1);
            }
        }

        return rs;
    }

    public static String truncateChinese(String str) {
        if (isBlank(str)) {
            return "";
        }
        int totalWeight = TextLengthUtils.countWeightedLength(str, "[\\u4e00-\\u9fa5]");
        // Each CJK character weighs 1 and other characters weigh half, rounded up. The loop grows
        // a prefix from 27 characters until its weight passes 26, then drops the last character,
        // which leaves the longest prefix weighing at most 26. For example, 60 ASCII letters weigh
        // 30 and end as 52 letters weighing 26.
        if (totalWeight > 26) {
            int i = 27;
            String substr = str.substring(0, i);
            while ((totalWeight = TextLengthUtils.countWeightedLength(substr, "[\\u4e00-\\u9fa5]")) <= 26) {
                i++;
                substr = str.substring(0, i);
            }

            if (totalWeight > 26) {
                substr = substr.substring(0, substr.length() - 1);
            }
            return substr;
        }
        return str;
    }
}
