/*
 * Handles a full SD card during a download: the adapter's progress and download state are reset to
 * 0 before the no-storage toast is shown.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class AboutmeSdcardSpaceErrorTask implements Runnable {
	AboutmeSdcardSpaceErrorTask(final SeekringAboutmeFragment fragment) {
		f=fragment;
	}
	public final void run() {
		f.mAdapter.updateDownloadProgress(0,0);
		LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
		f.mAdapter.setDownloadState(0);
		f.toast(R.string.sd_no_storage_tips,"SeekRingTabFragment::5");				
	}
	final SeekringAboutmeFragment f;
}
