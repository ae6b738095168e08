/*
 * Toasts the server's return description for a request, but only when the request code is
 * positive.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;

final class CustomBaseToastTask implements Runnable {
	final CustomBaseActivity activity;
	final int code;
	final BaseResult result;
	CustomBaseToastTask(CustomBaseActivity activity, int code, BaseResult result) {
		this.activity = activity;
		this.code = code;
		this.result = result;
	}
	@Override
	public final void run() {
		// A code of 0 or below shows nothing; for a positive code, result must not be null.
		if (this.code > 0) {
			activity.toast(result.getReturnDesc());
		}
	}
}
