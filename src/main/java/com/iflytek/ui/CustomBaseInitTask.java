/*
 * Runnable that only clears CustomBaseActivity's static state; the stored activity, result and
 * code are not used by run().
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;

final class CustomBaseInitTask implements Runnable {
	final CustomBaseActivity activity;
	final BaseResult result;
	final int code;
	CustomBaseInitTask(CustomBaseActivity activity, BaseResult result, int code) {
		this.activity = activity;
		this.result = result;
		this.code = code;
	}
	@Override
	public final void run() {
		CustomBaseActivity.clearState();
	}
}
