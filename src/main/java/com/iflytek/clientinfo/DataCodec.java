/*
 * Decodes Base64 bytes; malformed input gives an empty array instead of an exception.
 */
package com.iflytek.clientinfo;

import android.util.Base64;

/**
 * 本地缓存文件内容的编码与解码（Base64）
 */
public final class DataCodec {

    private DataCodec() {
    }

    public static byte[] decode(byte[] data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
