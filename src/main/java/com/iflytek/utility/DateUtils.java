/*
 * Formats, parses and compares date-time text for callers that pass a SimpleDateFormat pattern
 * with each value. Every method builds a fresh SimpleDateFormat in the default locale and time
 * zone, so no formatter is shared between calls. The field getters, parseMillis and daysBetween
 * swallow parse errors and return 0. The higher-level checks such as formatChineseDate,
 * isYesterday and isToday are built on those getters, so unparsable text flows through as zero
 * fields. isAfter, isBetween and isNowAfter instead let ParseException reach the caller.
 */
package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    static Calendar calendar = Calendar.getInstance();

    public static String formatNow(String pattern) {
        return formatMillis(pattern, System.currentTimeMillis());
    }

    public static String nowDateTime() {
        return formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    public static String nowDateMinute() {
        return formatMillis("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    public static String nowDate() {
        return formatMillis("yyyy-MM-dd", System.currentTimeMillis());
    }


    public static String formatMillis(String pattern, long milliseconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        Date date = new Date(milliseconds);
        return f.format(date);
    }

    // 判断节以大小
    public static boolean isBefore(String pattern, String dateText, String otherDateText) {
        // The comparison is strictly earlier, so equal instants give false, and unparsable text on
        // either side is logged and also gives false.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = null;
        Date otherDate = null;
        try {
            date = df.parse(dateText);
            otherDate = df.parse(otherDateText);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (date.before(otherDate)) {
            return true;
        } else {
            return false;
        }
    }

    // 判断节以大小
    public static boolean isAfter(String dateText, String otherDateText, String pattern) throws ParseException {
        // Unlike isBefore, a parse failure is thrown to the caller, and equal instants give false.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = df.parse(dateText);
        Date otherDate = df.parse(otherDateText);

        if (date.after(otherDate)) {
            return true;
        } else {
            return false;
        }
    }

    // 判断当前节以处于之间
    public static boolean isBetween(String begin, String end, String pattern) throws ParseException {
        // The current time is formatted and parsed back with the same pattern, so it is cut to
        // that pattern's precision. With "HH:mm", begin "08:00" and end "18:00", the time 08:00:45
        // becomes 08:00, which is not after begin, so the result is false because both bounds are
        // exclusive.
        String now = formatNow(pattern);
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date beginDate = df.parse(begin);
        Date endDate = df.parse(end);

        Date nowDate = df.parse(now);

        if (nowDate.after(beginDate) && nowDate.before(endDate)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNowAfter(String provinceT, String pattern) throws ParseException {
        // As in isBetween, now is truncated to the pattern before the strict comparison.
        String now = formatNow(pattern);
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date nowDate = df.parse(now);
        Date beginDate = df.parse(provinceT);

        if (nowDate.after(beginDate)) {
            return true;
        } else {
            return false;
        }
    }

    // 某时间距离现在的分钟数
    public static long minutesSince(String pattern, String time) {
        // Integer division truncates toward zero, so 119 seconds ago gives 1. A future time gives
        // a negative count, and unparsable text is measured from epoch 0 because parseMillis
        // returns 0.
        return (System.currentTimeMillis() - parseMillis(pattern, time)) / 60000;
    }

    // 获得年
    public static int getYear2(String pattern, String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        int year = 0;
        try {
            // Date.getYear counts from 1900, so 121 becomes 2021, and 0 is left on a parse
            // failure.
            year = sdf.parse(strTime).getYear() + 1900;
        } catch (ParseException e) {
        }
        return year;

    }

    // 获得月
    public static int getMonth2(String pattern, String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        int month = 0;
        try {
            // Date.getMonth is zero-based, so adding 1 gives 1 to 12 and leaves 0 free to signal a
            // parse failure.
            month = sdf.parse(strTime).getMonth() + 1;
        } catch (ParseException e) {
        }
        return month;

    }

    // 获得月中的天
    private static int getDayOfMonth(String pattern, String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        int day = 0;
        try {
            day = sdf.parse(strTime).getDate();
        } catch (ParseException e) {
        }
        return day;

    }

    // 获得小时
    public static int getHour(String pattern, String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        int day = 0;
        try {
            day = sdf.parse(strTime).getHours();
        } catch (ParseException e) {
        }
        return day;

    }

    public static long parseMillis(String pattern, String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        long milliseconds = 0;
        try {
            // A parse failure yields 0, the epoch, which callers such as minutesSince and
            // formatRelativeTime then treat as a real instant.
            milliseconds = sdf.parse(strTime).getTime();
        } catch (ParseException e) {
        }
        return milliseconds;

    }

    public static String formatChineseDate(String pattern, String date) {
        String result = date;
        if (date == null) {
            return result;
        }
        int year = DateUtils.getYear2(pattern, date);
        int month = DateUtils.getMonth2(pattern, date);
        int day = DateUtils.getDayOfMonth(pattern, date);
        // Any zero field means the text did not parse, so the input is returned unchanged. For
        // example, "2021-03-05" with "yyyy-MM-dd" becomes 2021年3月5日 with no zero padding.
        if (!(year == 0 || month == 0 || day == 0)) {
            result = year + "年" + month + "月" + day + "日";
        }
        return result;
    }



    public static boolean isYesterday(String pattern, String date) {
        int year = DateUtils.getYear2(pattern, date);
        int month = DateUtils.getMonth2(pattern, date);
        int day = DateUtils.getDayOfMonth(pattern, date);

        boolean isYesteday = false;

        String nowTmp = DateUtils.formatNow(pattern);
        int nowYear = DateUtils.getYear2(pattern, nowTmp);
        int nowMonth = DateUtils.getMonth2(pattern, nowTmp);
        int nowDay = DateUtils.getDayOfMonth(pattern, nowTmp);

        long dateT = DateUtils.parseMillis(pattern, date);
        long nowTmpT = System.currentTimeMillis();

        long delta = nowTmpT - dateT;
        // The product is 172,800,000, which is within int range, so the int multiplication does
        // not overflow before it widens to long.
        long twoDays = 2 * 24 * 60 * 60 * 1000;

        // Only past times qualify. Across a month or year boundary the day numbers are not
        // compared and the 48-hour window takes their place. So now 2021-03-01 09:00 and date
        // 2021-02-28 22:00 give a month difference of 1 and a delta of 11 hours, hence true.
        if (delta > 0) {
            //同年同月，相差一天
            if ((nowYear == year) && (nowMonth == month) && (nowDay - day == 1)) {
                isYesteday = true;
            } else if ((nowYear == year) && (nowMonth - month == 1) && (delta < twoDays)) {
                //跨月
                isYesteday = true;
            } else if ((nowYear - year == 1) && (delta < twoDays)) {
                //跨年
                isYesteday = true;
            }
        }

        return isYesteday;
    }

    public static boolean isToday(String pattern, String date) {
        int year = DateUtils.getYear2(pattern, date);
        int month = DateUtils.getMonth2(pattern, date);
        int day = DateUtils.getDayOfMonth(pattern, date);

        String nowTmp = DateUtils.formatNow(pattern);
        int nowYear = DateUtils.getYear2(pattern, nowTmp);
        int nowMonth = DateUtils.getMonth2(pattern, nowTmp);
        int nowDay = DateUtils.getDayOfMonth(pattern, nowTmp);

        if (year == nowYear && month == nowMonth && day == nowDay) {
            return true;
        }

        return false;
    }

    // 判断是否是同一天
    public static boolean isSameDay(long timeInMillis) {

        long nowMillis = System.currentTimeMillis();

        // Both instants are rendered as yyyy-MM-dd in the default time zone, so the check follows
        // local calendar days rather than a 24-hour window.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(nowMillis);
        String day = dateFormat.format(timeInMillis);
        return today.equals(day);
    }


    public static int daysBetween(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int between_days = 0;
        Date date1;
        Date date2;
        try {
            date1 = sdf.parse(smdate);
            date2 = sdf.parse(bdate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            // The result is the difference of the DAY_OF_YEAR values, so "2021-01-01" and
            // "2021-01-05" give 4. A later first argument gives a negative count, and a parse
            // failure returns 0.
            long time1 = cal.get(Calendar.DAY_OF_YEAR);
            cal.setTime(date2);
            long time2 = cal.get(Calendar.DAY_OF_YEAR);
            between_days = (int) (time2 - time1);

        } catch (ParseException e) {
        }

        return between_days;
    }
}
