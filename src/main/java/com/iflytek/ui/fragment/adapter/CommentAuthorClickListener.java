/*
 * Forwards a tap on a comment author's avatar to the adapter's listener, passing the comment
 * object bound at creation. The tap is ignored while the adapter has no listener.
 */
package com.iflytek.ui.fragment.adapter;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

final class CommentAuthorClickListener implements View.OnClickListener
{
	final AlbumDetailAdapter adapter;
	final CommentItem comment;

    CommentAuthorClickListener(AlbumDetailAdapter adapter, CommentItem comment)
    {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onClickCommentAuthor(comment);
        }
    }
}
