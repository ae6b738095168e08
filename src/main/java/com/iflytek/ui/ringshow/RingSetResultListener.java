package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.LocalRingDialog;

/**
 * Only failures are acted on, with the failure code passed to handleSetFailed. Success and cancel
 * are ignored.
 */
final class RingSetResultListener implements LocalRingDialog.SetResultListener {

	RingSetResultListener(RingDownloadTask dtask) {
		this.parent = dtask;
	}

	final RingDownloadTask parent;

	@Override
	public final void onSetSuccess(int i) {
	}

	@Override
	public final void onSetFailed(int i) {
		parent.fragment.handleSetFailed(i);
	}

	@Override
	public final void onCancelSet() {
	}
}
