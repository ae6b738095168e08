/*
 * Timer task that closes the AutoDismissDialog it was given once the scheduled delay runs out.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

final class DismissTask extends TimerTask {
	final AutoDismissDialog owner;
	DismissTask(AutoDismissDialog outer) {
		owner = outer;
	}

	@Override
	public void run() {
		owner.dismiss();
	}
	
}
