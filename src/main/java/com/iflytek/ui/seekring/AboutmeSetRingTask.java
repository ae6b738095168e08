/*
 * Starts the fragment's download only when the ring resource is non-blank and the SD card check
 * passes; a blank resource only shows a failure toast. The string is used just for this blank
 * test, and whitespace such as "  " counts as blank.
 */
package com.iflytek.ui.seekring;

import com.iflytek.utility.SdCardUtils;

final class AboutmeSetRingTask implements Runnable {
	AboutmeSetRingTask(final SeekringAboutmeFragment fragment,final String r) {
		f=fragment;
		ringResStr=r;
	}
	public final void run() {
		if(null==ringResStr||"".equals(ringResStr.trim())){//资源为空
			f.toast("设置失败，请稍后再试");
		}
		else{
			if( SdCardUtils.checkSdCardStorage(f.mActivity)){//SdCard正常
				SeekringAboutmeFragment.startDownload(f);
			 }
			 else{
				 return;
			 }
		}
	}
	final String ringResStr;
	final SeekringAboutmeFragment f;
}
