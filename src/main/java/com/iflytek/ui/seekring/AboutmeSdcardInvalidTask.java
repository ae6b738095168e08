/*
 * Handles an unusable SD card during a download: progress goes to 0/0, the download state goes
 * back to 0, and the user is asked to check the card.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class AboutmeSdcardInvalidTask implements Runnable {
	AboutmeSdcardInvalidTask(final SeekringAboutmeFragment fragment) {
		f=fragment;
	}
	public final void run() {
		f.mAdapter.updateDownloadProgress(0,0);
		LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
		f.mAdapter.setDownloadState(0);
		f.toast(R.string.please_check_sd,"SeekRingTabFragment::7");			
	}
	final SeekringAboutmeFragment f;
}
