package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * A long press on a reply row, forwarded together with its group index.
 */
final class CommentItemLongClickListener implements
		android.view.View.OnLongClickListener {

	CommentItemLongClickListener(CommentExpandableAdapter adapter2,
			CommentExpandableAdapter.ChildHolder childHolder, int position2,
			int i, CommentItem comment2, ReComment comment3) {
		adapter = adapter2;
		holder = childHolder;
		position = position2;
		groupIndex = i;
		item = comment2;
		comment = comment3;
	}

	final CommentExpandableAdapter adapter;
	final CommentExpandableAdapter.ChildHolder holder;
	final int position;
	final int groupIndex;
	final CommentItem item;
	final ReComment comment;

	@Override
	public final boolean onLongClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener
					.onReCommentLongClick(holder.replyText, groupIndex, item, comment);
		// This returns true even when no listener is set, so the long press is always consumed and
		// no click follows it.
		return true;
	}
}
