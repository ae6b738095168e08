/*
 * Runs when a ring request post fails. For request code 170 it calls the post handler with a null
 * result; every other code is ignored.
 */
package com.iflytek.ui;

final class PostSeekRingErrorTask implements Runnable {
	final PostSeekRingActivity activity;
	final int code;
	PostSeekRingErrorTask(PostSeekRingActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}
	@Override
	public final void run() {
		switch (code) {
		case 170:
			PostSeekRingActivity.handlePostResult(activity, null);
			break;

		default:
			break;
		}
	}
}
