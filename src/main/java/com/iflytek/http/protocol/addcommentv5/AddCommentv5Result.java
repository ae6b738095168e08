/*
 * Carries either a new comment or a new reply; each field stays null unless the parser fills it.
 */
package com.iflytek.http.protocol.addcommentv5;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * 发表评论（v5） 结果：新加的评论或回复
 */
public class AddCommentv5Result extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 新加的评论
     */
    public CommentItem mCommentItem;

    /**
     * 新加的回复
     */
    public ReComment mReComment;
}
