/*
 * Shows the network-failure toast without touching any loading dialog.
 */
package com.iflytek.ui;

import com.iflytek.phoneshow.R;

final class CustomBaseNetErrorTask implements Runnable {
	final CustomBaseActivity activity;
	CustomBaseNetErrorTask(CustomBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.toast(R.string.network_exception_retry_later);
	}
}
