/*
 * Once theme images finish downloading, closes the wait dialog, logs the event and opens the send
 * screen through the fragment.
 */
package com.iflytek.ui.create;

import com.iflytek.utility.LogUtil;

final class ThemeDownloadDoneTask implements Runnable
{
	final LocalMusicEditFragment fragment;
	
	ThemeDownloadDoneTask(final LocalMusicEditFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		fragment.dismissWaitDialog();
		LogUtil.logError("dev01", "主题图片下载完成...");
		fragment.goToSendActivity();
	}
}
