/*
 * Sets the comment adapter's download state to 1 and redraws the list. The call is skipped while
 * the adapter is null.
 */
package com.iflytek.ui.ringshow;

final class RefreshAdapterTask implements Runnable {

	RefreshAdapterTask(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		if (fragment.commentAdapter != null) {
			fragment.commentAdapter.setDownloadState(1);
			fragment.commentAdapter.notifyDataSetChanged();
		}
	}
}
