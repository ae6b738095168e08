/*
 * Forwards only set failures from LocalRingDialog to the fragment, along with the error code; the
 * success and cancel callbacks do nothing.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.LocalRingDialog;

final class SquareRingSetListener implements LocalRingDialog.SetResultListener {
	SquareRingSetListener(final SquareRingSetTask task) {
		this.task=task;
	}
	@Override public final void onSetSuccess(int index) {}
	@Override public final void onCancelSet() {}
	@Override public final void onSetFailed(int error) {
		SeekringSquareFragment.onSetLocalRingFailed(task.f, error);
	}
	final SquareRingSetTask task;
}
