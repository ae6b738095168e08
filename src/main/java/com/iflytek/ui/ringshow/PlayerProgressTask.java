package com.iflytek.ui.ringshow;

final class PlayerProgressTask implements Runnable {

	PlayerProgressTask(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void run() {
		int i = fragment.getPlayer().getPosition();
		fragment.playDuration = fragment.getPlayer().getDuration();
		// Progress is scaled to 0..1000, for example 30000 of 120000 ms gives 250. At or past the
		// end it shows 1000, and a zero duration leaves it unchanged.
		if (fragment.playDuration - i <= 0) {
			if (fragment.playDuration != 0)
				fragment.playProgress.setProgress(1000);
		} else if (fragment.playDuration != 0) {
			int i1 = (1000 * i) / fragment.playDuration;
			fragment.playProgress.setProgress(i1);
		}
	}
}
