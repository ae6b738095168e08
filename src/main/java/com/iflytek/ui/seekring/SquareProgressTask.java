/*
 * Shows one download progress step in the list adapter unless the adapter's state is 2, then
 * advances a counter.
 */
package com.iflytek.ui.seekring;

final class SquareProgressTask implements Runnable {
	SquareProgressTask(final SeekringSquareFragment fragment,final int myFrom,final int myTo) {
		f=fragment;
		from=myFrom;
		to=myTo;
	}
	public final void run() {
		if(f.listAdapter.downloadState == 2){//停止下载复位
			return;
		}
		f.listAdapter.updateDownloadProgress(from, to);
		// This is the fragment's own downloadState, not the adapter's; it cycles 0 to 4, so (4 +
		// 1) % 5 gives 0.
		f.downloadState = (f.downloadState + 1) % 5;
	}
	final int to;
	final SeekringSquareFragment f;
	final int from;
}
