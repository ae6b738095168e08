/*
 * Gathers everything a ring-show detail view needs in one reply: the show, its author, its ring,
 * the gift history and the first comments, with paging fields from BasePageResult.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

import java.util.ArrayList;

/**
 * 铃声秀详情：秀、作者、作品、送花记录和第一页评论
 */
public class Q_RingShow_Detail_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public RingShowItem mRingShow;
	public AuthorItem mAuthor;
	public RingResItem mRingRes;
	public ArrayList<RingShowPresentHistory> mHistorys;
	public ArrayList<CommentItem> mComments;

	/**
	 * Returns false both when no comment list was set and when the list is empty.
	 */
	public boolean hasComments() {
		return mComments != null && !mComments.isEmpty();
	}
}
