/*
 * On accepting an upgrade prompt, checks whether the upgrade check result demands a forced update;
 * if so, it flags the home screen for a refresh and closes the about screen. Declining or a failed
 * download does nothing.
 */
package com.iflytek.ui;

import com.iflytek.upgrade.UpgradeChecker;
import com.iflytek.utility.NumberUtils;

final class AboutContentUpgradeListener extends UpgradeChecker.Action {
	final AboutContentActivity activity;
	final UpgradeChecker updater;
	AboutContentUpgradeListener(AboutContentActivity activity, UpgradeChecker updater) {
		this.activity = activity;
		this.updater = updater;
	}
	@Override
	public final void onDownloadFailEvent() {
	}
	@Override
	public final void onAccept() {
		// a "need update" value of 2 marks a forced upgrade
		boolean isForceUpdate = updater.checkResult != null
				&& NumberUtils.parseInt(updater.checkResult.getNeedUpdate(), 0) == 2;
		if (isForceUpdate) {
			// The flag is set before finish() so that it is already in place by the time the home
			// screen is shown again.
			HomeTabFragmentActivity.sPendingRefresh = true;
			activity.finish();
		}
	}
	@Override
	public final void onDecline() {
	}
}
