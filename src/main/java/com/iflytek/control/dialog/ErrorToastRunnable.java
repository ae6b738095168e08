/*
 * Shows a helper's error message as a long toast using the helper's context, and is posted to the
 * UI thread by the helper's error callback.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
	ErrorToastRunnable(OpenDiyRingDialogHelper dialoghelper, String error) {
		owner = dialoghelper;
		message = error;
	}

	final OpenDiyRingDialogHelper owner;
	final String message;

	@Override
	public final void run() {
		Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
	}
}
