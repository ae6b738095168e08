/*
 * Runnable that starts the feedback chat list's automatic pull-to-refresh.
 */
package com.iflytek.ui;

final class FeedbackChatRefreshTask implements Runnable {
	final FeedbackChatActivity activity;
	FeedbackChatRefreshTask(FeedbackChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.refreshListView.autoRefresh();
	}
}
