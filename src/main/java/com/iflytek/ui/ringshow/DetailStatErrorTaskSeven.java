package com.iflytek.ui.ringshow;

final class DetailStatErrorTaskSeven implements Runnable {

	DetailStatErrorTaskSeven(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		// Shows the check-SD tip (stat 7), then resets the download state.
		fragment.toastCheckSd("RingDetailEntity::7");
		fragment.resetDownloadState();
	}
}
