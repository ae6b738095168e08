/*
 * A repeating TimerTask that counts the owning timer's progress down by interval on each run and
 * cancels itself at the floor.
 */
package com.iflytek.ui.ringshow;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {

	CountdownTimerTask(RingShowDetailViewEntity.ProgressTimer timer) {
		super();
		this.state = timer;
	}

	final RingShowDetailViewEntity.ProgressTimer state;

	@Override
	public final void run() {
		RingShowDetailViewEntity.ProgressTimer progresstimer = state;
		progresstimer.progress = progresstimer.progress
				- state.interval;
		// For example, with progress 3000, interval 1000 and tickCount 0, the runs go to 2000 and
		// 1000, which refresh, and then 0, which cancels. The refresh happens only while
		// mCurPlayCategory is -2.
		if (state.progress <= state.tickCount) {
			cancel();
		} else if (state.fragment.mCurPlayCategory == -2) {
			state.fragment.refreshOnUiThread();
		}
	}
}
