/*
 * Forwards a tap on a comment row to the adapter's actionListener as onCommentClick. It passes the
 * row view captured at bind time rather than the clicked view, plus the captured comment, and does
 * nothing while actionListener is null.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentClickListener implements View.OnClickListener
{
    final CommentExpandableAdapter owner;
    final View itemView;
    final int position;
    final CommentItem comment;
    
    CommentClickListener(CommentExpandableAdapter owner, View view, int position, CommentItem comment)
    {
        this.owner = owner;
        this.itemView = view;
        this.position = position;
        this.comment = comment;
    }
    
    @Override
    public void onClick(View view)
    {
        if(owner.actionListener != null) {
            owner.actionListener.onCommentClick(itemView, comment);
        }
    }
}
