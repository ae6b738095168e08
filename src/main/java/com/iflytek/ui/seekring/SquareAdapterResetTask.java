/*
 * Zeroes the square list adapter's download progress and puts its download state at 1.
 */
package com.iflytek.ui.seekring;

final class SquareAdapterResetTask implements Runnable {
	SquareAdapterResetTask(final SeekringSquareFragment fragment) {
		f=fragment;
	}
	public final void run() {
		f.listAdapter.updateDownloadProgress(0,0);
		f.listAdapter.setDownloadState(1);
	}
	final SeekringSquareFragment f;
}
