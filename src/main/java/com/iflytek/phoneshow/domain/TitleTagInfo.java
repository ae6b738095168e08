/*
 * A home-page theme tag, identified only by its name.
 */
package com.iflytek.phoneshow.domain;

/**
 * 首页主题栏目（标签）
 */
public class TitleTagInfo implements BaseDomain {

	private static final long serialVersionUID = 1L;

	public String name;
}
