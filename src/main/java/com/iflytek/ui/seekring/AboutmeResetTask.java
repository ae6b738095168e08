/*
 * Zeroes the adapter's download progress and puts its download state at 1.
 */
package com.iflytek.ui.seekring;

final class AboutmeResetTask implements Runnable {
	AboutmeResetTask(final SeekringAboutmeFragment fragment) {
		f=fragment;
	}
	public final void run() {
		f.mAdapter.updateDownloadProgress(0,0);
		f.mAdapter.setDownloadState(1);
	}
	final SeekringAboutmeFragment f;
}
