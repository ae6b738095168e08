/*
 * Keeps the hint on show and the next rotation index in one lazily created, process-wide instance;
 * only getInstance is synchronized, not the public fields.
 */
package com.iflytek.ui.search.searchhint;

/**
 * 保存当前显示的搜索提示及轮换位置，进程内单例。
 */
public final class SearchHintManager {

	private static SearchHintManager instance;

	/** 当前显示在首页搜索框上的提示。 */
	public SearchHint currentHint;

	/** 下一次轮换取的配置提示序号。 */
	public int hintIndex = 0;

	public static synchronized SearchHintManager getInstance() {
		if (instance == null) {
			instance = new SearchHintManager();
		}
		return instance;
	}

	private SearchHintManager() {
	}
}
