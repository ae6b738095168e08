/*
 * Plain mutable holder for one named, typed string value. The constructor stores all three
 * arguments unchanged.
 */
package com.iflytek.stat;

/**
 * 请求的参数封装对象
 */

public final class StatItem {



	/**
	 * 参数名
	 */
	public String name;

	/**
	 * 参数值
	 */
	public String value;

	/**
	 * 类型
	 */
	public String type;

	public StatItem(String name, String value, String type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

}
