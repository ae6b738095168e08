/*
 * Passes downloaded and total lengths to the comment adapter's progress display. The update is
 * dropped while the adapter is null.
 */
package com.iflytek.ui.ringshow;

final class ProgressUpdateTask implements Runnable {

	ProgressUpdateTask(RingShowDetailViewEntity entity, int currentLength, int fileLength) {
		this.fragment = entity;
		this.progress = currentLength;
		this.total = fileLength;
	}

	final RingShowDetailViewEntity fragment;
	final int progress;
	final int total;

	@Override
	public final void run() {
		if (fragment.commentAdapter != null)
			fragment.commentAdapter.setDownloadProgress(progress,
					total);
	}
}
