/*
 * Runnable whose run() does nothing.
 */
package com.iflytek.ui;

final class UserMainPageEmptyTask implements Runnable {
	final UserMainPageActivity activity;
	UserMainPageEmptyTask(UserMainPageActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
	}
}
