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

	CommentItemClickListener(CommentExpandableAdapter adapter2,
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
	public final void onClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener
					.onReCommentClick(holder.replyText, item, comment);
	}
}
