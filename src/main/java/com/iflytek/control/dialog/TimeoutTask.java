package com.iflytek.control.dialog;

import java.util.TimerTask;

/**
 * Timer callback that runs on the Timer thread and hands the timeout to
 * SmsVerifyDialog.handleTimeout.
 */
final class TimeoutTask extends TimerTask {
	final SmsVerifyDialog owner;

	TimeoutTask(SmsVerifyDialog smsverifydialog) {
		owner = smsverifydialog;
	}

	@Override
	public final void run() {
		SmsVerifyDialog.handleTimeout(owner);
	}
}
