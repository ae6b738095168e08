/*
 * Runs one countdown tick on the owning SmsVerifyDialog: a positive count is shown, e.g. 3 as
 * "3s", and then decremented. A count of zero resets the code button instead.
 */
package com.iflytek.control.dialog;

final class CountdownTicker implements Runnable {
	final SmsVerifyDialog owner;

	CountdownTicker(SmsVerifyDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void run() {
		if (owner.countdown > 0) {
			owner.countdownText.setText((new StringBuilder(
					String.valueOf(owner.countdown))).append("s").toString());
			owner.countdown = owner.countdown - 1;
		} else if (owner.countdown == 0)
			owner.resetCodeButton();
	}
}
