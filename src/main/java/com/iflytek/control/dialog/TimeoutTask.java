package com.iflytek.control.dialog;

import java.util.TimerTask;

/**
 * Timer callback that runs on the Timer thread and hands the countdown tick to
 * SmsVerifyDialog.postCountdownTick.
 */
final class TimeoutTask extends TimerTask {
	final SmsVerifyDialog owner;

	TimeoutTask(SmsVerifyDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void run() {
		SmsVerifyDialog.postCountdownTick(owner);
	}
}
