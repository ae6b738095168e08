package com.iflytek.control.dialog;

final class CountdownRunnable implements Runnable {
	
	final CallerInputDialog owner;
	
	CountdownRunnable(CallerInputDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// Shows the value, then decrements it. Starting at 3 it shows 3, 2, 1, then resets the
		// button at 0.
		if (owner.countdownSeconds > 0) {
			owner.countdownView.setText(String.valueOf(owner.countdownSeconds));
			owner.countdownSeconds--;
		} else if (owner.countdownSeconds == 0){
			owner.resetCodeButton();
		}
	}
}
