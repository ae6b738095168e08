package com.iflytek.ui.ringshow;

final class DownloadResultTask implements Runnable {

	DownloadResultTask(RingShowDetailViewEntity entity, boolean succeeded) {
		this.fragment = entity;
		this.success = succeeded;
	}

	final RingShowDetailViewEntity fragment;
	// When true, the work is reported as possibly deleted by its author.
	final boolean success;

	@Override
	public final void run() {
		// A false flag only shows the network tip (stat 8). In every branch the download state is reset
		// afterwards.
		if (!success)
			fragment.toastNetworkDisabled("RingDetailEntity::8");
		else if (fragment.downloadRequested)
			fragment.toast("下载失败，该作品可能已经被作者删除");
		else
			fragment.toast("设置失败，该作品可能已经被作者删除");
		fragment.resetDownloadState();
	}
}
