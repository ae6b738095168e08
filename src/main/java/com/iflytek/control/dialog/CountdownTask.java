/*
 * Timer tick that posts a CountdownRunnable for the owning dialog onto that dialog's handler each
 * time it fires.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final PhoneLoginDialog owner;

	CountdownTask(PhoneLoginDialog owner1) {
		super();
		owner = owner1;
	}

	public final void run() {
		owner.handler.post(new CountdownRunnable(owner));
	}
}
