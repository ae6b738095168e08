/*
 * Runnable that reports a failed follow request to the user main page, passing on the stored name
 * and extra value.
 */
package com.iflytek.ui;

final class UserMainPageEventTask implements Runnable {
	final UserMainPageActivity activity;
	final String name;
	final Object extra;
	UserMainPageEventTask(UserMainPageActivity activity, String name, Object extra) {
		this.activity = activity;
		this.name = name;
		this.extra = extra;
	}
	@Override
	public final void run() {
		UserMainPageActivity.onFollowRequestFailed(activity, name, extra);
	}
}
