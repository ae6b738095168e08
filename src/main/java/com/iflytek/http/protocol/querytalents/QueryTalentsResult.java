/*
 * Carries the list of author items for the talent query; the list stays null until it is set.
 */
package com.iflytek.http.protocol.querytalents;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.util.ArrayList;

/**
 * 达人列表查询结果
 */
public class QueryTalentsResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * 达人列表
	 */
	public ArrayList<AuthorItem> mTalentsList;
}
