/*
 * Runs when the user asks to share the work.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.config.PrefConfig;
import com.iflytek.config.RingConfigPrefs;
import com.iflytek.control.dialog.ShareMvDialog;
import com.iflytek.utility.LogUtil;

final class ShareCallback implements ShareMvDialog.ShareUrlListener {

	ShareCallback(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onShareRequested() {
		// Each request marks the comments as synced and increments retryCount.
		fragment.markCommentsSynced();
		LogUtil.logError("jdoe", "点分享" + fragment.commentsSynced);
		fragment.retryCount++;
		// The share flag in ring_config is written only while isShareRingShown still reports
		// false, so repeated shares skip the write.
		if (!RingConfigPrefs.isShareRingShown()) {
			PrefConfig pref = new PrefConfig();
			pref.open("ring_config");
			pref.putBoolean("share_ringshow", Boolean.valueOf(true));
			pref.close();
		}
	}
}
