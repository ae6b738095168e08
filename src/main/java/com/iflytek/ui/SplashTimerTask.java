/*
 * Timer task that asks the splash activity to auto-scroll on each tick, provided the activity can
 * still be reached.
 */
package com.iflytek.ui;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final SplashActivity.SlideTimer slideTimer;
	SplashTimerTask(SplashActivity.SlideTimer slideTimer) {
		this.slideTimer = slideTimer;
	}
	@Override
	public final void run() {
		// run() executes on the Timer's thread. If the reference no longer yields an activity, the
		// tick is skipped.
		SplashActivity activity = slideTimer.activityRef.get();
		if (activity != null) {
			SplashActivity.postAutoScroll(activity);
		}
	}
}
