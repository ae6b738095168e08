package com.iflytek.ui.ringshow;

final class DetailStatErrorTaskSix implements Runnable {

	DetailStatErrorTaskSix(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		// Shows the no-storage tip (stat 6), then resets the download state.
		fragment.toastSdNoStorage("RingDetailEntity::6");
		fragment.resetDownloadState();
	}
}
