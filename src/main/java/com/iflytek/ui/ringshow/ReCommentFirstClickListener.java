/*
 * Forwards a tap on a reply's text to onReCommentTextClick with that reply. The tap is dropped
 * while the adapter has no action listener. The comment and child indexes are stored but are not
 * passed on.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.ReComment;

final class ReCommentFirstClickListener implements android.view.View.OnClickListener {

	ReCommentFirstClickListener(CommentExpandableAdapter commentAdapter,
			int commentIndex, int childPosition, ReComment reComment) {
		adapter = commentAdapter;
		position = commentIndex;
		index = childPosition;
		comment = reComment;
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
