/*
 * Given to ReComment.format for the replier's name inside a reply. On click it forwards the group
 * and child position and the reply itself to onClickReCommentUser, skipping the call while the
 * adapter has no listener.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * 回复人
 * 
 */
final class ReCommentUserListener implements View.OnClickListener {

    final CommentExpandableAdapter adapter;
    final int groupPosition;
    final ReComment reComment;
    final int childPosition;

    ReCommentUserListener(CommentExpandableAdapter adapter, 
    						int groupPosition,
    						int childPosition,
                            ReComment reComment) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.reComment = reComment;
    }

    @Override
    public final void onClick(View v) {
        // The listener field is read at click time, so a listener set after binding still receives
        // the click.
        if (null != adapter.listener) {
            adapter.listener.onClickReCommentUser(
            		this.groupPosition, 
			    	this.childPosition,
			    	this.reComment);
        }
    }

}
