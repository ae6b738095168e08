package com.iflytek.ui.ringshow;

final class ProgressUpdateTask implements Runnable {

	ProgressUpdateTask(RingShowDetailViewEntity entity, int currentLength, int fileLength) {
		this.fragment = entity;
		this.firstValue = currentLength;
		this.secondValue = fileLength;
	}

	final RingShowDetailViewEntity fragment;
	final int firstValue;
	final int secondValue;

	@Override
	public final void run() {
		// The update is dropped while no comment adapter exists, and both values are passed on
		// unchanged.
		if (fragment.commentAdapter != null)
			fragment.commentAdapter.setDownloadProgress(firstValue,
					secondValue);
	}
}
