/*
 * Forwards a click on a comment's author to the adapter's listener via onClickAuthor, with the
 * position and comment fixed at construction.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class AuthorClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;
    final int position;
    final CommentItem commentItem;


    AuthorClickListener(CommentExpandableAdapter adapter, int position,
                               CommentItem commentItem) {
        this.adapter = adapter;
        this.position = position;
        this.commentItem = commentItem;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read at click time, not when this object is built, so with none set the
        // click is simply dropped.
        if (adapter.listener != null) {
            adapter.listener.onClickAuthor(position, commentItem);
        }
    }
}
