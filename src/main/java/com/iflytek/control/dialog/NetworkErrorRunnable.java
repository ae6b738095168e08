/*
 * Handles a failed code request for CallerInputDialog. It restores the get-code button, stops the
 * countdown, hides the progress and shows a retry-later toast.
 */
package com.iflytek.control.dialog;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class NetworkErrorRunnable implements Runnable {

	final CallerInputDialog owner;
	
	NetworkErrorRunnable(CallerInputDialog owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void run() {
		owner.resetCodeButton();
		owner.stopCountdown();
		owner.dismissProgress();
		Toast.makeText(owner.context, R.string.network_exception_retry_later,
				Toast.LENGTH_SHORT).show();
	}

}
