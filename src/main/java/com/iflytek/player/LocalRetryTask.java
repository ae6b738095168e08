/*
 * After a playback error, spends one queue retry and then plays the next entry.
 */
package com.iflytek.player;

final class LocalRetryTask implements Runnable {

	LocalRetryTask(LocalPlayQueue sender) {
		owner = sender;
	}
	
	final LocalPlayQueue owner;
	
	@Override
	public final void run() {
		--owner.retryCount;
		owner.playNext();
	}
}
