/*
 * Handles the trailing more/collapse row under a comment's replies. It passes the group position,
 * that row's child position and the CommentItem itself to onClickReCommentGetMore, so the receiver
 * gets the comment object without looking it up by position.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

/**
 * 展开更多回复
 *
 */
final class ReCommentMoreListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;
    final CommentItem comment;
    final int childPosition;

    ReCommentMoreListener(CommentExpandableAdapter adapter, 
				    		int groupPosition,
				    		int childPosition,
				            CommentItem comment) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        // Although every child row's moreView carries this listener, only the more row shows that
        // view, so clicks come from it alone.
        if (null != adapter.listener) {
            adapter.listener.onClickReCommentGetMore(this.groupPosition, this.childPosition, this.comment);
        }
    }

}
