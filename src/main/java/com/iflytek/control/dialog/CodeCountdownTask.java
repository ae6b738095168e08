/*
 * Each timer tick posts a new CountdownRunnable through the owner's handler, moving the tick off
 * the timer thread.
 */
package com.iflytek.control.dialog;

import java.util.TimerTask;

final class CodeCountdownTask extends TimerTask {
	
	final CallerInputDialog owner;
	
	CodeCountdownTask(CallerInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.handler.post(new CountdownRunnable(owner));
	}
}
