/*
 * Accumulates ring items across pages of a chart or column. merge appends each following page, and
 * the accessors guard against a null list.
 */
package com.iflytek.http.protocol.rankorcolumnres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 排行榜或专栏资源列表结果（分页）
 */
public class QueryRankOrColumnResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 铃声列表
	 */
	public ArrayList<RingResItem> mResItems;

	public boolean isEmpty() {
		return mResItems == null || mResItems.isEmpty();
	}

	public int size() {
		return mResItems != null ? mResItems.size() : 0;
	}

	/**
	 * 越界返回 null
	 */
	public RingResItem getItem(int index) {
		// Negative indexes count as out of range too: with 5 items, both -1 and 5 return null.
		if (mResItems == null || index < 0 || index >= mResItems.size()) {
			return null;
		}
		return mResItems.get(index);
	}

	/**
	 * 合并下一页：分页信息取新页，铃声追加在后
	 */
	public void merge(QueryRankOrColumnResResult other) {
		if (other == null) {
			return;
		}
		// Paging state is taken from the other page first, even when it brings no items.
		super.merge(other);
		if (other.mResItems != null) {
			if (mResItems == null) {
				mResItems = new ArrayList<RingResItem>();
			}
			mResItems.addAll(other.mResItems);
		}
	}
}
