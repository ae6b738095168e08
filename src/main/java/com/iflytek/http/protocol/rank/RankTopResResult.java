/*
 * Holds one page of chart ring items; isEmpty treats a null list and an empty list alike, so
 * callers need no null check.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 排行榜资源列表结果（分页）
 */
public class RankTopResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 铃声列表
	 */
	public ArrayList<RingResItem> mResItems;

	public boolean isEmpty() {
		return mResItems == null || mResItems.isEmpty();
	}
}
