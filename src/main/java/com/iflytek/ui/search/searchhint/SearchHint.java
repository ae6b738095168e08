/*
 * Holds one search-box hint as three display strings: a prefix, the word to search and a suffix.
 * It is serializable so a whole hint can be passed or stored at once.
 */
package com.iflytek.ui.search.searchhint;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 搜索框提示语：前缀 + 搜索词 + 后缀，搜索词为空时点搜索即搜它。
 */
public class SearchHint implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mHintPer;
	public String mHintWord;
	public String mHintSuf;

	/** 默认提示语：只作显示文字，没有搜索词。 */
	public SearchHint(String text) {
		mHintPer = text;
		mHintWord = "";
		mHintSuf = "";
	}

	/** 服务端配置 client:search:texthint 的 custom 项：{"per":..,"word":..,"suf":..}。 */
	public SearchHint(JSONObject json) {
		mHintPer = json.containsKey("per") ? json.getString("per") : "";
		// Unlike per and suf, word has no fallback, so JSON without a word key leaves mHintWord
		// null instead of empty.
		mHintWord = json.getString("word");
		mHintSuf = json.containsKey("suf") ? json.getString("suf") : "";
	}
}
