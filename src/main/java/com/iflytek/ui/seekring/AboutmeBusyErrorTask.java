/*
 * After a download fails because the system is busy, the fragment's adapter gets its progress
 * cleared and its download state set back to 0, and a busy toast is shown.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class AboutmeBusyErrorTask implements Runnable {
	AboutmeBusyErrorTask(final SeekringAboutmeFragment fragment) {
		f=fragment;
	}
	public final void run() {
		f.mAdapter.updateDownloadProgress(0,0);
		LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
		f.mAdapter.setDownloadState(0);
		f.toast(R.string.system_busy,"SeekRingTabFragment::3");
	}
	final SeekringAboutmeFragment f;
}
