/*
 * Runs when a free-ring claim fails. It closes the wait dialog and shows a long failure toast.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

/**
 * Failure runnable for the free-ring claim.
 */
final class TakeShortFreeFailTask implements Runnable {
	final TakeShortFreeDiyringActivity activity;
	TakeShortFreeFailTask(TakeShortFreeDiyringActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.dismissWaitDialog();
		Toast.makeText(activity, R.string.get_freeact_failed, Toast.LENGTH_LONG).show();
	}
}
