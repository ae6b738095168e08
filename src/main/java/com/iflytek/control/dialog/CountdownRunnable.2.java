package com.iflytek.control.dialog;

final class CountdownRunnable implements Runnable {
	final PhoneLoginDialog owner;

	CountdownRunnable(PhoneLoginDialog owner1) {
		super();
		owner = owner1;
	}

	public final void run() {
		if (owner.countdown > 0) {
			owner.getCodeTimeText.setText(String.valueOf(owner.countdown));
			owner.countdown--;
		} else if (owner.countdown == 0) {
			owner.resetGetCodeButton();
		}
	}
}
