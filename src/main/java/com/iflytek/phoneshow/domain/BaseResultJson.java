/*
 * Envelope for every server reply. isSuccess and isNotData compare code with the two constants.
 * getBody and getListBody use fastjson to turn the body JSON into an object or a list.
 */
package com.iflytek.phoneshow.domain;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 服务端统一应答：{"code":"0000","msg":"...","salt":"...","body":"..."}。
 * body 是业务数据的 JSON 文本；salt 非空时 body 是加密后的 Base64 文本，由 HttpManager 解密。
 */
public class BaseResultJson implements BaseDomain {

	private static final long serialVersionUID = 1L;

	/** 成功 */
	public static final String CODE_SUCCESS = "0000";
	/** 成功但没有数据（如已到最后一页） */
	public static final String CODE_NO_DATA = "0001";

	public String code;
	public String msg;
	public String salt;
	public String body;

	public boolean isSuccess() {
		// The constant is on the left, so a null code gives false instead of an exception.
		return CODE_SUCCESS.equals(code);
	}

	public boolean isNotData() {
		return CODE_NO_DATA.equals(code);
	}

	/**
	 * body 解析为对象，body 为空或解析失败时返回 null
	 */
	public <T> T getBody(Class<T> clazz) {
		if (body == null || body.length() == 0) {
			return null;
		}
		// A malformed body is logged and gives null, the same as an empty one, so callers cannot
		// tell the two cases apart.
		try {
			return JSON.parseObject(body, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * body 解析为列表，body 为空或解析失败时返回 null
	 */
	public <T> List<T> getListBody(Class<T> clazz) {
		if (body == null || body.length() == 0) {
			return null;
		}
		try {
			return JSON.parseArray(body, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
