/*
 * Holds the adapter, comment index, reply index and comment for the more-replies text of a reply
 * row. getChildView attaches a new instance on every bind.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentMoreClickListener implements View.OnClickListener
{
    final CommentExpandableAdapter owner;
    final int groupPosition;
    final int childPosition;
    final CommentItem comment;
    
    CommentMoreClickListener(CommentExpandableAdapter owner, int aGroupPosition, int aChildPosition, CommentItem aComment)
    {
        this.owner = owner;
        groupPosition = aGroupPosition;
        childPosition = aChildPosition;
        comment = aComment;
    }
    
    @Override
    public void onClick(View view) 
    {
    }
}
