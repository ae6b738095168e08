/*
 * Lazily created singleton holding the last category query result in a public field and
 * per-category content results in a private map. getInstance builds it on the first call and
 * returns that same object afterwards.
 */
package com.iflytek.ui.data;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;

import java.util.HashMap;

public final class TextQueryCache {

	private static TextQueryCache instance = null;

	/** 保存栏目的查询结果 */
	public QueryTextCategoryListResult categoryResult = null;

	/** 保存每个栏目的内容结果 */
	private HashMap<String, QueryTextContentListResult> contentCache = new HashMap<String, QueryTextContentListResult>();

	public static TextQueryCache getInstance() {
		if (instance == null) {
			instance = new TextQueryCache();
		}
		return instance;
	}

}
