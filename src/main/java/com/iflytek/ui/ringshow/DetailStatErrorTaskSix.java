package com.iflytek.ui.ringshow;

final class DetailStatErrorTaskSix implements Runnable {

	DetailStatErrorTaskSix(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		// Reports request error 6, then hides the loading indicator.
		fragment.reportRequestError("RingDetailEntity::6");
		fragment.hideLoading();
	}
}
