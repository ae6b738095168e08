/*
 * Base64-encodes bytes as a single line of text, returning null for null input.
 */
package com.iflytek.clientinfo;

import android.util.Base64;

/**
 * 把加密后的字节编码成可在请求中传输的文本（Base64，无换行）
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
