/*
 * Forwards a tap on a comment's avatar to the adapter's actionListener as onAvatarClick with the
 * captured comment. Taps are dropped while that listener is null, and the stored position is not
 * passed on.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class AvatarClickListener implements View.OnClickListener
{
    final CommentExpandableAdapter owner;
    final int position;
    final CommentItem comment;
    
    AvatarClickListener(CommentExpandableAdapter owner, int position, CommentItem comment)
    {
        this.owner = owner;
        this.position = position;
        this.comment = comment;
    }
    
    @Override
    public void onClick(View view)
    {
        if(owner.actionListener != null) {
            owner.actionListener.onAvatarClick(comment);
        }
    }
}
