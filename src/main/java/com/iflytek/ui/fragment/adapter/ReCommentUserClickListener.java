/*
 * Forwards a click on a user named in a reply to the adapter's listener via
 * onClickReCommentedUser, with the positions and reply fixed at construction.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.ReComment;

final class ReCommentUserClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;
    /**
     * Both positions are captured when the row is bound, so they stay as they were then until a
     * new listener is built.
     */
    final int groupPosition;
    final int childPosition;
    final ReComment reComment;


    ReCommentUserClickListener(CommentExpandableAdapter adapter, int groupPosition, int childPosition,
                        ReComment reComment) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.reComment = reComment;
    }

    @Override
    public final void onClick(View v) {
        // No listener means the click is ignored.
        if (adapter.listener != null) {
            adapter.listener.onClickReCommentedUser(groupPosition, childPosition, reComment);
        }
    }
}
