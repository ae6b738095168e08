/*
 * Moves the splash pager to the next page without animation, wrapping around to the first page
 * after the last.
 */
package com.iflytek.ui;

final class SplashAutoScrollTask implements Runnable {
	final SplashActivity activity;
	SplashAutoScrollTask(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.splashViewPager == null)
			return;
		int current = activity.splashViewPager.getCurrentItem();
		// Example with 3 pages: 0 goes to 1, 1 to 2, and 2 back to 0. With no pages the limit is
		// -1, so the index becomes 0.
		if (current < activity.pageViews.size() - 1)
			current += 1;
		else
			current = 0;
		activity.splashViewPager.setCurrentItem(current, false);
	}
}
