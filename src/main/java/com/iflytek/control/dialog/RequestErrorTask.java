/*
 * Runs on the UI thread after the random-code request fails. It re-enables the get-code button,
 * stops the countdown, closes the progress dialog and shows a retry-later toast.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class RequestErrorTask implements Runnable {
    final PhoneLoginDialog owner;

    RequestErrorTask(PhoneLoginDialog owner1) {
        super();
        owner = owner1;
    }

	public final void run() {
		owner.resetGetCodeButton();
		if (owner.countdownTimer != null) {
			owner.countdownTimer.cancel();
		}
		if (owner.progressDialog != null) {
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
		}
		Toast.makeText(owner.context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}
}
