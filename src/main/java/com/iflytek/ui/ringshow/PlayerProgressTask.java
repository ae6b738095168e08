/*
 * Maps the player position to a progress bar range of 0 to 1000.
 */
package com.iflytek.ui.ringshow;

final class PlayerProgressTask implements Runnable {

	PlayerProgressTask(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		int position = fragment.getPlayer().getPosition();
		fragment.playDuration = fragment.getPlayer().getDuration();
		// A duration of 0 leaves the bar untouched and avoids a division by zero. A position at or
		// past the end sets the bar to 1000. For example, 30000 of 120000 ms gives 250.
		if (fragment.playDuration - position <= 0) {
			if (fragment.playDuration != 0)
				fragment.playProgress.setProgress(1000);
		} else if (fragment.playDuration != 0) {
			int progress = (1000 * position) / fragment.playDuration;
			fragment.playProgress.setProgress(progress);
		}
	}
}
