/*
 * After a playback error, spends one queue retry and then plays the next item.
 */
package com.iflytek.player;

final class RingRetryTask implements Runnable {

	RingRetryTask(RingPlayQueue sender) {
		owner = sender;
	}
	
	final RingPlayQueue owner;
	
	@Override
	public final void run() {
		--owner.retryCount;
		owner.playNext();
	}
}
