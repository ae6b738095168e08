/*
 * Replays a successful reply into SmsVerifyDialog.onVolleyResponse with the error flag cleared,
 * passing the result, request id and stat item unchanged.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.stat.StatItem;

final class SuccessResponseRunnable implements Runnable {
	final SmsVerifyDialog owner;
	final BaseResult result;
	final int requestId;
	final StatItem stat;

	SuccessResponseRunnable(SmsVerifyDialog dialog,
			BaseResult baseResult, int id, StatItem statItem) {
		owner = dialog;
		result = baseResult;
		requestId = id;
		stat = statItem;
	}

	@Override
	public final void run() {
		owner.onVolleyResponse(result, requestId, false, stat);
	}
}
