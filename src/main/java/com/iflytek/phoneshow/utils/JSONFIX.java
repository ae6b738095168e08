/*
 * Null or empty text skips the parser, and parse exceptions are logged; both cases return null, so
 * callers cannot tell them apart.
 */
package com.iflytek.phoneshow.utils;

import com.alibaba.fastjson.JSON;

/**
 * 解析失败时返回 null，而不是抛出异常
 */
public class JSONFIX {

	public static <T> T parseObject(String text, Class<T> clazz) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(text, clazz);
		} catch (Exception e) {
			LoggerEx.e("JSONFIX", "parse failed: " + e.getMessage());
			return null;
		}
	}
}
