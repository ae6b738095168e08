/*
 * Accumulates found users across pages. merge takes the newer page's paging state and appends its
 * authors without removing duplicates.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.util.ArrayList;

/**
 * 找人结果（分页）
 */
public class Q_RingShow_Find_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<AuthorItem> mAuthors;

	/**
	 * 合并下一页：分页信息取新页，用户追加在后
	 */
	public void merge(Q_RingShow_Find_Result other) {
		if (other == null) {
			return;
		}
		super.merge(other);
		if (other.mAuthors != null) {
			// Created on first use, so merging into a result that had no authors still works.
			if (mAuthors == null) {
				mAuthors = new ArrayList<AuthorItem>();
			}
			mAuthors.addAll(other.mAuthors);
		}
	}
}
