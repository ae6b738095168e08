/*
 * Accumulates comments across pages and keeps total in step when single comments are added or
 * removed locally.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

import java.util.ArrayList;

/**
 * 铃声秀评论列表（分页）
 */
public class Q_Ringshow_Detail_Cmt_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<CommentItem> mComments;

	/**
	 * 合并下一页：分页信息取新页，评论追加在后
	 */
	public void merge(Q_Ringshow_Detail_Cmt_Result other) {
		if (other == null) {
			return;
		}
		super.merge(other);
		if (other.mComments != null) {
			if (mComments == null) {
				mComments = new ArrayList<CommentItem>();
			}
			mComments.addAll(other.mComments);
		}
	}

	/**
	 * @return 尚无评论列表时为 false
	 */
	public boolean addItem(int index, CommentItem item) {
		// A missing list is not created here. The index is clamped, so -1 inserts at the front.
		if (mComments == null || item == null) {
			return false;
		}
		mComments.add(Math.min(Math.max(index, 0), mComments.size()), item);
		total++;
		return true;
	}

	public void removeItem(int index) {
		if (mComments != null && index >= 0 && index < mComments.size()) {
			mComments.remove(index);
			// total never drops below 0, even if it was already 0 while the list still held items.
			if (total > 0) {
				total--;
			}
		}
	}
}
