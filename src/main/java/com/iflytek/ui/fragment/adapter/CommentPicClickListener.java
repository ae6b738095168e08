/*
 * Forwards a click on a comment's picture to the adapter's listener via onClickCommentPic, passing
 * the position, picture view and comment captured at construction.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentPicClickListener implements View.OnClickListener {
    final CommentExpandableAdapter adapter;
    final int position;
    /**
     * Passed on as-is so the receiver gets the image view itself rather than the clicked view.
     */
    final SimpleDraweeView picView;
    final CommentItem commentItem;


    CommentPicClickListener(CommentExpandableAdapter adapter, int position,
                                   SimpleDraweeView picView, CommentItem commentItem) {
        this.adapter = adapter;
        this.position = position;
        this.picView = picView;
        this.commentItem = commentItem;
    }

    @Override
    public final void onClick(View v) {
        // A missing listener makes the click a no-op rather than a crash.
        if (adapter.listener != null) {
            adapter.listener.onClickCommentPic(position, picView, commentItem);
        }
    }
}
