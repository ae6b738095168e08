package com.iflytek.ui.ringshow;

import android.view.View;

/**
 * Forwards a tap to onFlowerHistoryClick. It is ignored while the adapter has no action listener.
 */
final class CommentActionLClickListener implements android.view.View.OnClickListener {
	CommentActionLClickListener(CommentExpandableAdapter commentAdapter) {
		adapter = commentAdapter;
	}

	final CommentExpandableAdapter adapter;

	@Override
	public final void onClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener.onFlowerHistoryClick();
	}
}
