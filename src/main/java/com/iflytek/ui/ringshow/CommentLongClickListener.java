/*
 * Forwards a long press on a comment row to actionListener.onCommentLongClick with the pressed
 * view, comment index and comment. It returns true even when actionListener is null, so the press
 * is always consumed and no plain click follows.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentLongClickListener implements View.OnLongClickListener
{
    final CommentExpandableAdapter owner;
    final int position;
    final CommentItem comment;
    
    CommentLongClickListener(CommentExpandableAdapter owner, int position, CommentItem comment)
    {
        this.owner = owner;
        this.position = position;
        this.comment = comment;
    }
    
    @Override
    public boolean onLongClick(View view)
    {
        if(owner.actionListener != null) {
            owner.actionListener.onCommentLongClick(view, position, comment);
        }

        return true;
    }
}
