/*
 * After a failed download, resets the list adapter's progress and download state to 0. It then
 * shows the system-busy toast when systemBusy is true and a network-disabled message otherwise.
 */
package com.iflytek.ui.seekring;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

final class SquareSetErrorTask implements Runnable {
	SquareSetErrorTask(final SeekringSquareFragment fragment,final boolean busy) {
		f=fragment;
		systemBusy=busy;
	}
	public final void run() {
		f.listAdapter.updateDownloadProgress(0,0);	
		LogUtil.logError("XXXXX", "onError设置为DOWNLOAD_SELECT");
		f.listAdapter.setDownloadState(0);
		if(systemBusy)
			f.toast(R.string.system_busy,"SeekRingTabFragment::2");
		else
			f.toast(R.string.network_disable_please_check_it,"SeekRingTabFragment::6");		
	}
	final boolean systemBusy;
	final SeekringSquareFragment f;
}
