package com.iflytek.utility;

/**
 * 字符串摘要，用作缓存键和文件名
 */
public final class HashUtil {

	public static String hash(String text) {
		return Md5Util.md5(text);
	}
}
