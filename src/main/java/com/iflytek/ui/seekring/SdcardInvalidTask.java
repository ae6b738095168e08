/*
 * SeekringSquareFragment.onSdcardInvalid runs this on the UI thread: it zeroes the adapter's
 * download progress, sets download state 0 and shows a please-check-SD toast.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class SdcardInvalidTask implements Runnable {
	
	final SeekringSquareFragment fragment;
	
	SdcardInvalidTask (SeekringSquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.updateDownloadProgress(0, 0);
		LogUtil.logError("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
		fragment.listAdapter.setDownloadState(0);

		fragment.toast(R.string.please_check_sd,"SeekRingTabFragment::6");
	}
}
