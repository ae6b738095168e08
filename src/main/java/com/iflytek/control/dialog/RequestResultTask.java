/*
 * Handles the random-code response on the UI thread. It always closes the progress dialog first,
 * then either confirms success or restores the get-code button and shows a message.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.R;

final class RequestResultTask implements Runnable {
	final PhoneLoginDialog owner;
	final BaseResult result;

	RequestResultTask(PhoneLoginDialog owner1, BaseResult result) {
		super();
		owner = owner1;
		this.result = result;
	}

	public final void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}

		if (this.result != null) {
			// The server's own description is shown when it rejects the request.
			if (!this.result.requestSuccess()) {
				owner.resetGetCodeButton();
				if (owner.countdownTimer != null) {
					owner.countdownTimer.cancel();
				}
				Toast.makeText(owner.context, this.result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			} else {
				// Remembered so a reopened dialog prefills it; login or bind success clears it.
				CallerInputDialog.savedCaller = owner.phoneNumber;
				Toast.makeText(owner.context, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A null result is treated like a network failure.
			owner.resetGetCodeButton();
			if (owner.countdownTimer != null) {
				owner.countdownTimer.cancel();
			}
			Toast.makeText(owner.context, com.iflytek.phoneshow.R.string.network_exception_retry_later,
					Toast.LENGTH_SHORT).show();
		}
	}
}
