/*
 * Formats the current moment as 17 digits in the default time zone, building a new formatter on
 * each call.
 */
package com.iflytek.ringdiyclient.commonlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public final class TimeUtil {

    /**
     * 当前时间，格式yyyyMMddHHmmssSSS（与统计请求的时间戳一致）
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
