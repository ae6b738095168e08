/*
 * Runnable that records the current tab as the selected tab.
 */
package com.iflytek.ui;

final class HomeTabSyncTask implements Runnable {
	final HomeTabFragmentActivity activity;
	HomeTabSyncTask(HomeTabFragmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.selectedTab = activity.currentTab;
	}
}
