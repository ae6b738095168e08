/*
 * Carries the text items of one text category, reusing the TextItem type nested in
 * QueryTextCategoryListResult. The list starts empty rather than null.
 */
package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文字栏目的内容查询结果
 */
public class QueryTextContentListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 栏目内容（文字条目）
	 */
	public List<QueryTextCategoryListResult.TextItem> mContentList = new ArrayList<QueryTextCategoryListResult.TextItem>();
}
