/*
 * Holds the ring found by a link, its author and a page of comments. Paging fields come from
 * BasePageResult, and the three fields stay null until they are set.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 根据链接查询彩铃资源的结果：铃声、作者与评论第一页
 */
public class QueryRingWithLinkResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 铃声资源
	 */
	public RingResItem mRingResItem;

	/**
	 * 作者
	 */
	public AuthorItem mAuthor;

	/**
	 * 评论列表
	 */
	public ArrayList<CommentItem> mCommentList;
}
