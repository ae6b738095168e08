/*
 * A thin wrapper over the platform decoder with DEFAULT flags; malformed input makes that decoder
 * throw IllegalArgumentException.
 */
package com.iflytek.phoneshow.utils;

/**
 * Base64 解码（标准字母表，忽略换行等非字母表字符）
 */
public class Base64 {

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
