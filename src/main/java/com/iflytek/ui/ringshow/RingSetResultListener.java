package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.LocalRingDialog;

/**
 * Only failures are acted on, with the failure code passed to onSetLocalRingFailed. Success and cancel
 * are ignored.
 */
final class RingSetResultListener implements LocalRingDialog.SetResultListener {

	RingSetResultListener(DownloadCompletedTask task) {
		this.parent = task;
	}

	final DownloadCompletedTask parent;

	@Override
	public final void onSetSuccess(int type) {
	}

	@Override
	public final void onSetFailed(int type) {
		parent.fragment.onSetLocalRingFailed(type);
	}

	@Override
	public final void onCancelSet() {
	}
}
