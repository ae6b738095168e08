package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.stat.StatItem;

/**
 * Delivers a successful response to SmsVerifyDialog.onVolleyResponse with the error flag false, as
 * a Runnable that can be posted to another thread.
 */
final class SuccessResponseRunnable implements Runnable {
	final SmsVerifyDialog owner;
	final BaseResult result;
	final int requestId;
	final StatItem stat;

	SuccessResponseRunnable(SmsVerifyDialog smsverifydialog,
			BaseResult baseresult, int i, StatItem statitem) {
		owner = smsverifydialog;
		result = baseresult;
		requestId = i;
		stat = statitem;
	}

	@Override
	public final void run() {
		owner.onVolleyResponse(result, requestId, false, stat);
	}
}
