/*
 * Runs when a ring request post succeeds. For request code 170 it passes the result, as an
 * AddOneAskResult, to the activity's post handler.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;

final class PostSeekRingResultTask implements Runnable {
	final PostSeekRingActivity activity;
	final BaseResult result;
	final int code;
	PostSeekRingResultTask(PostSeekRingActivity activity, int code, BaseResult result) {
		this.activity = activity;
		this.result = result;
		this.code = code;
	}
	@Override
	public final void run() {
		switch (code) {
		case 170:
			// The cast assumes that code 170 always comes with an AddOneAskResult; any other type
			// throws.
			PostSeekRingActivity.handlePostResult(activity, (AddOneAskResult) result);
			break;

		default:
			break;
		}
	}
}
