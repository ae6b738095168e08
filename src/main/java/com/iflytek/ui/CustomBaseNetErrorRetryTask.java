/*
 * Dismisses the loading dialog and then shows a toast saying the network failed and to retry
 * later.
 */
package com.iflytek.ui;

import com.iflytek.phoneshow.R;

final class CustomBaseNetErrorRetryTask implements Runnable {
	final CustomBaseActivity activity;
	CustomBaseNetErrorRetryTask(CustomBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.dismissLoadingDialog();
		activity.toast(R.string.network_exception_retry_later);
	}
}
