/*
 * Pushes one download progress step to the adapter and advances the fragment's mDownloadIndex,
 * unless the adapter's state shows the download was stopped.
 */
package com.iflytek.ui.seekring;

final class AboutmeProgressTask implements Runnable {
	AboutmeProgressTask(final SeekringAboutmeFragment fragment,final int myFrom,final int myTo) {
		f=fragment;
		from=myFrom;
		to=myTo;
	}
	public final void run() {
		if(f.mAdapter.downloadState == 2){//停止下载复位
			return;
		}
		f.mAdapter.updateDownloadProgress(from, to);
		// The index cycles 0 to 4; from 4, (4 + 1) % 5 wraps it back to 0.
		f.mDownloadIndex = (f.mDownloadIndex + 1) % 5;
	}
	final int to;
	final SeekringAboutmeFragment f;
	final int from;
}
