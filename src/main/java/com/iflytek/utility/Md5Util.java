/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null
 * if any step throws.
 */
package com.iflytek.utility;

import java.security.MessageDigest;

/**
 * Md5工具类
 * 
 */
public final class Md5Util {

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static final String md5(String s) {
        String result = null;
        try {
            // Uses the platform default charset, so non-ASCII input can hash differently under
            // different charsets.
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) { // 转化为十六进制
                byte byte0 = md[i];
                // Each byte gives two characters, high nibble first; e.g. 0xA3 is promoted to
                // 0xFFFFFFA3, >>> 4 gives 0x0FFFFFFA, and & 0xf keeps 0xA, so the output is "a3".
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {

        }
        return result;
    }

}
