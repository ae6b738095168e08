/*
 * Forwards a click to the adapter's listener as onClickCommentToAdd, passing the view, position
 * and comment stored at construction.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentToAddClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;
    /**
     * This stored view, not the clicked view handed to onClick, is what the listener receives.
     */
    final View view;
    final int position;
    final CommentItem commentItem;


    CommentToAddClickListener(CommentExpandableAdapter adapter,
                              View view,
                              int position, CommentItem commentItem) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.commentItem = commentItem;
    }

    @Override
    public final void onClick(View v) {
        // The listener is looked up per click, so a missing one just drops the event.
        if (adapter.listener != null) {
            adapter.listener.onClickCommentToAdd(view, position, commentItem);
        }
    }
}
