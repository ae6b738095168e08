/*
 * Forwards a click on a reply row to the adapter's listener via onClickReCommentToAdd, passing the
 * row's content view, both positions and the parent comment and reply.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

final class ReCommentToAddClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;
    /**
     * The holder, not its content view, is kept, so the view sent is whatever the holder holds
     * when the click happens.
     */
    final CommentExpandableAdapter.ChildViewHolder holder;
    /**
     * The group position locates the parent comment, and the child position locates the reply
     * within it.
     */
    final int groupPosition;
    final int childPosition;
    final CommentItem commentItem;
    final ReComment reComment;


    ReCommentToAddClickListener(CommentExpandableAdapter adapter,
                                CommentExpandableAdapter.ChildViewHolder holder,
                                int groupPosition, int childPosition,
                                 CommentItem commentItem, ReComment reComment) {
        this.adapter = adapter;
        this.holder = holder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.commentItem = commentItem;
        this.reComment = reComment;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            // Sends holder.contentView rather than the clicked view v.
            adapter.listener.onClickReCommentToAdd(holder.contentView, groupPosition, childPosition, commentItem, reComment);
        }
    }
}
