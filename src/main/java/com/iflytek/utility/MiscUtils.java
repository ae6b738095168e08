/*
 * Small helpers: a six-digit time-of-day stamp, a key made from a string resource plus the last
 * three characters of the input, a fixed-position substring joiner, and a byte-to-hex converter.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.phoneshow.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 其他便捷函数
 */
public final class MiscUtils {
    /**
     * 字符串存储
     */
    private static String cachedValue = null;

    public static String timeStamp() {
        // Formats in the default time zone, e.g. 14:05:09 gives "140509"; a new formatter is built
        // on every call.
        SimpleDateFormat format = new SimpleDateFormat("HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);

    }

    /**
     * 获取客户端密钥
     * 
     * @param context
     *            上下文
     * @param editText
     *            取其末三位拼接到密钥后的字符串
     * @return 密钥字节
     */
    public static byte[] getClientKeyBytes(Context context, String editText) {
        // Delegates unchanged to buildClientKeyBytes.
        return buildClientKeyBytes(context, editText);
    }

    /**
     * 获取客户端密钥
     * 
     * @param context
     *            上下文
     * @param editText
     *            取其末三位拼接到密钥后的字符串
     * @return 密钥字节
     */
    public static byte[] buildClientKeyBytes(Context context, String editText) {
        // editText needs at least three characters or substring throws
        // StringIndexOutOfBoundsException; the bytes use the platform default charset.
        String key = context.getResources().getString(R.string.clientkey) + editText.substring(editText.length() - 3);
        return key.getBytes();
    }

    public static String combineSubstrings(String in1, String in2) {
        // Takes characters 2–4 of in1 and 7–19 of in2, 3 + 13 = 16 characters; in1 needs length 5
        // or more and in2 length 20 or more.
        return in1.substring(2, 5) + in2.substring(7, 20);
    }

    // 将byte数组转换为16进制字符串
    public static String bytesToHex(byte[] in) {
        String result = null;
        StringBuilder hex = new StringBuilder("");
        if (in != null && in.length > 0) {
            for (int i = 0; i < in.length; i++) {
                // The 0xFF mask turns negative bytes into their unsigned value, e.g. -1 gives
                // "ff", and a single-digit result such as "7" gets a leading 0; null or empty
                // input returns null, not "".
                String h = Integer.toHexString(0xFF & in[i]);
                if (h.length() < 2) {
                    hex.append(0);
                }
                hex.append(h);
            }
            result = hex.toString();
        }
        return result;
    }
}
