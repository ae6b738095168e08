/*
 * Replays a failed request into SmsVerifyDialog.onVolleyResponse with a null result and the error
 * flag set, keeping the request id and stat item.
 */
package com.iflytek.control.dialog;

import com.iflytek.stat.StatItem;

final class ErrorResponseRunnable implements Runnable {
	final SmsVerifyDialog owner;
	final int requestId;
	final StatItem stat;

	ErrorResponseRunnable(SmsVerifyDialog dialog, int id,
			StatItem statItem) {
		owner = dialog;
		requestId = id;
		stat = statItem;
	}

	@Override
	public final void run() {
		owner.onVolleyResponse(null, requestId, true, stat);
	}
}
