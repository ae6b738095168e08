/*
 * Holds a page of ranked authors. The list starts null, so size reports 0 until it is set.
 */
package com.iflytek.http.protocol.querytalentrank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.util.ArrayList;

/**
 * 达人排行结果（分页）
 */
public class QueryTalentsRankResult extends BasePageResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * 达人列表
	 */
	public ArrayList<AuthorItem> mTalentRankList;

	public int size()
	{
		return mTalentRankList != null ? mTalentRankList.size() : 0;
	}
}
