/*
 * Holds a page of replies and appends later pages through merge. size and get treat a null list as
 * empty.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.ArrayList;

/**
 * 查询回复的结果（分页）
 */
public class QueryReplyResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 回复列表
	 */
	public ArrayList<ReComment> mRecommentList = new ArrayList<ReComment>();

	public int size() {
		return mRecommentList != null ? mRecommentList.size() : 0;
	}

	/**
	 * 越界返回 null
	 */
	public ReComment get(int index) {
		// An out-of-range index such as -1 or size() returns null instead of throwing.
		if (mRecommentList == null || index < 0 || index >= mRecommentList.size()) {
			return null;
		}
		return mRecommentList.get(index);
	}

	public void addItem(ReComment item) {
		if (mRecommentList == null) {
			mRecommentList = new ArrayList<ReComment>();
		}
		mRecommentList.add(item);
	}

	/**
	 * 合并下一页：分页信息取新页，回复追加在后
	 */
	@Override
	public void merge(BasePageResult other) {
		super.merge(other);
		// Only another QueryReplyResult adds items. Any other BasePageResult updates paging
		// through super.merge and nothing else.
		if (other instanceof QueryReplyResult && ((QueryReplyResult) other).mRecommentList != null) {
			if (mRecommentList == null) {
				mRecommentList = new ArrayList<ReComment>();
			}
			mRecommentList.addAll(((QueryReplyResult) other).mRecommentList);
		}
	}
}
