/*
 * Fills SeekringAboutmeFragment's about-me result from the permanent cache for the logged-in user,
 * then signals the fragment's handler with message 100001.
 */
package com.iflytek.ui.seekring;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

/**
 * 缓存加载任务
 * 
 */
final class AboutmeLoadTask implements Runnable {
	
	final SeekringAboutmeFragment fragment;
	
	AboutmeLoadTask (SeekringAboutmeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		ConfigInfo cfgInfo = UserInfoManager.getInstance().getConfigInfo();
		// mDownloading mirrors the login state; when logged out, nothing is loaded and no message
		// is sent.
		fragment.mDownloading = cfgInfo.isLogin();
		if (fragment.mDownloading) {
			fragment.mSearchKey = cfgInfo.getUserId();
			fragment.mResult = CacheForEverHelper.loadAskRingAboutMe(fragment.mSearchKey);
			fragment.mHandler.sendEmptyMessage(100001);
		}
	}
}
