package com.iflytek.control.dialog;

import com.iflytek.stat.StatItem;

/**
 * Error counterpart that passes a null result with the error flag set.
 */
final class ErrorResponseRunnable implements Runnable {
	final SmsVerifyDialog owner;
	final int requestId;
	final StatItem stat;

	ErrorResponseRunnable(SmsVerifyDialog smsverifydialog, int i,
			StatItem statitem) {
		owner = smsverifydialog;
		requestId = i;
		stat = statitem;
	}

	@Override
	public final void run() {
		owner.onVolleyResponse(null, requestId, true, stat);
	}
}
