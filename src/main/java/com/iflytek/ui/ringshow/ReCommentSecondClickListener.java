/*
 * Forwards a tap on a reply's commented user to onCommentedUserClick with that reply. The tap is
 * dropped while the adapter has no action listener. The comment and child indexes are stored but
 * are not passed on.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.http.protocol.queryalbumcomment.ReComment;

final class ReCommentSecondClickListener implements android.view.View.OnClickListener {

	ReCommentSecondClickListener(CommentExpandableAdapter commentAdapter,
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
			adapter.actionListener
					.onCommentedUserClick(comment);
	}
}
