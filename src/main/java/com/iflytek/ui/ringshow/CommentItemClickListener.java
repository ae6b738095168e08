package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * A plain tap on a reply row calls onReCommentClick with the anchor view, comment item and
 * reply. The anchor view is read from the holder at click time, so it follows the row the holder
 * is bound to then.
 */
final class CommentItemClickListener implements android.view.View.OnClickListener {

	CommentItemClickListener(CommentExpandableAdapter commentAdapter,
			CommentExpandableAdapter.ChildHolder childHolder, int commentIndex,
			int childPosition, CommentItem commentItem, ReComment reComment) {
		adapter = commentAdapter;
		holder = childHolder;
		position = commentIndex;
		childIndex = childPosition;
		item = commentItem;
		comment = reComment;
	}

	final CommentExpandableAdapter adapter;
	final CommentExpandableAdapter.ChildHolder holder;
	final int position;
	final int childIndex;
	final CommentItem item;
	final ReComment comment;

	@Override
	public final void onClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener
					.onReCommentClick(holder.replyText, item, comment);
	}
}
