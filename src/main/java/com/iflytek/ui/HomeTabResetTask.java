/*
 * Runnable that turns off the red-point helper's call-show flag.
 */
package com.iflytek.ui;

import com.iflytek.ui.helper.RedPointHelper;

final class HomeTabResetTask implements Runnable {
	final HomeTabFragmentActivity activity;
	HomeTabResetTask(HomeTabFragmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		RedPointHelper.getInstance().callShowEnabled = false;
	}
}
