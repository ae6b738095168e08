package com.iflytek.ui.ringshow;

import android.view.View;

/**
 * Forwards a tap to onSendFlowerClick. It is ignored while the adapter has no action listener.
 */
final class CommentActionKClickListener implements android.view.View.OnClickListener {
	CommentActionKClickListener(CommentExpandableAdapter adapter2) {
		adapter = adapter2;
	}

	final CommentExpandableAdapter adapter;

	@Override
	public final void onClick(View view) {
		if (adapter.actionListener != null)
			adapter.actionListener.onSendFlowerClick();
	}
}
