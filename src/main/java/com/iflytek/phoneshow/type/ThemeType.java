/*
 * Maps theme kinds to the integers stored in theme.json. getByValue turns any unmatched number
 * into UNKNOW, and toJSONString makes the JSON library emit the bare number instead of the
 * constant's name.
 */
package com.iflytek.phoneshow.type;

import com.alibaba.fastjson.JSONAware;

/**
 * 主题类型。theme.json 里的 type 字段是它的数值，写出时也写数值。
 */
public enum ThemeType implements JSONAware {
	UNKNOW(0),
	SIGNLE_IMAGE(1),
	MULTI_IMAGE(2),
	VIDEO(3);

	private final int value;

	ThemeType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ThemeType getByValue(int value) {
		for (ThemeType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNKNOW;
	}

	@Override
	public String toJSONString() {
		return String.valueOf(value);
	}
}
