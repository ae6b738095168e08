package com.iflytek.ui.ringshow;

final class DetailStatErrorTaskSeven implements Runnable {

	DetailStatErrorTaskSeven(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		// Reports response error 7, then hides the loading indicator.
		fragment.reportResponseError("RingDetailEntity::7");
		fragment.hideLoading();
	}
}
