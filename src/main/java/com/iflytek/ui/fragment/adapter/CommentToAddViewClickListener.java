/*
 * Forwards a click to the adapter's listener through the same onClickCommentToAdd call, passing
 * its stored view, position and comment.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentToAddViewClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;
    /**
     * The listener receives this view rather than the clicked one, so the two can differ.
     */
    final View view;
    final int position;
    final CommentItem commentItem;


    CommentToAddViewClickListener(CommentExpandableAdapter adapter,
                                  View view,
                                  int position, CommentItem commentItem) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.commentItem = commentItem;
    }

    @Override
    public final void onClick(View v) {
        // Without a listener the click does nothing.
        if (adapter.listener != null) {
            adapter.listener.onClickCommentToAdd(view, position, commentItem);
        }
    }
}
