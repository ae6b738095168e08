/*
 * SeekringSquareFragment.onSdcardSpaceError posts this to the UI thread: it resets the adapter's
 * download progress to 0/0 and its state to 0, then shows a no-storage toast.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class SdcardSpaceErrorTask implements Runnable {

	final SeekringSquareFragment fragment;
	
	SdcardSpaceErrorTask (SeekringSquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.updateDownloadProgress(0, 0);
		LogUtil.logError("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
		fragment.listAdapter.setDownloadState(0);

		fragment.toast(R.string.sd_no_storage_tips,"SeekRingTabFragment::4");
	}
}
