/*
 * Forwards a long press on a reply row to onReCommentLongClick. The row's reply text view, its
 * child index, the comment item and the reply are passed along.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * A long press on a reply row, forwarded together with its reply index.
 */
final class CommentItemLongClickListener implements
		android.view.View.OnLongClickListener {

	/**
	 * The comment index is stored as position but is not passed on. Only childIndex is forwarded.
	 */
	CommentItemLongClickListener(CommentExpandableAdapter commentAdapter,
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
	public final boolean onLongClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener
					.onReCommentLongClick(holder.replyText, childIndex, item, comment);
		// It returns true even when no action listener is set. The long press counts as consumed,
		// so Android does not deliver a click for it afterwards.
		return true;
	}
}
