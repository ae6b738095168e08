package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.ReComment;

/**
 * Tap handler for a reply's text. It forwards the reply to the adapter's action listener, and does
 * nothing when no listener is set.
 */
final class ReCommentFirstClickListener implements android.view.View.OnClickListener {

	ReCommentFirstClickListener(CommentExpandableAdapter adapter2,
			int position2, int i, ReComment comment2) {
		adapter = adapter2;
		position = position2;
		index = i;
		comment = comment2;
	}

	final CommentExpandableAdapter adapter;
	final int position;
	final int index;
	final ReComment comment;

	@Override
	public final void onClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener.onReCommentTextClick(comment);
	}
}
