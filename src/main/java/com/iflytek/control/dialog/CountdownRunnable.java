/*
 * Performs one tick of a per-second code countdown for whichever of two dialogs it was built with.
 * It shows the remaining seconds and decrements them, and at zero it resets the owner's get-code
 * button.
 */
package com.iflytek.control.dialog;

final class CountdownRunnable implements Runnable {
	
	final CallerInputDialog owner;

	final PhoneLoginDialog loginOwner;
	
	CountdownRunnable(CallerInputDialog owner) {
		super();
		this.owner = owner;
		this.loginOwner = null;
	}

	CountdownRunnable(PhoneLoginDialog owner1) {
		super();
		owner = null;
		loginOwner = owner1;
	}

	@Override
	public void run() {
		// Each constructor leaves the other owner null, so this branch picks the login dialog.
		if (loginOwner != null) {
			if (loginOwner.countdown > 0) {
				loginOwner.getCodeTimeText.setText(String.valueOf(loginOwner.countdown));
				loginOwner.countdown--;
			} else if (loginOwner.countdown == 0) {
				loginOwner.resetGetCodeButton();
			}
			return;
		}
		if (owner.countdownSeconds > 0) {
			owner.countdownView.setText(String.valueOf(owner.countdownSeconds));
			owner.countdownSeconds--;
		} else if (owner.countdownSeconds == 0){
			owner.resetCodeButton();
		}
	}
}
