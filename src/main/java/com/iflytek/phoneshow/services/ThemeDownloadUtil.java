/*
 * Tracks one theme download at a time: download() detaches the callback of any earlier task and
 * calls a() on its handler, then starts a new task through DownloadUtil. removeTask clears the
 * reference only when the finishing task's id matches the tracked one.
 */
package com.iflytek.phoneshow.services;

import android.webkit.URLUtil;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.lidroid.xutils.http.a.d;

import java.io.File;

/**
 * 主题下载任务
 */
public class ThemeDownloadUtil {
	private static ThemeDownloadUtil themeDownloadUtil;
	private DownloadUtil.DownloadTask downloadTask;

	public static ThemeDownloadUtil getInstance() {
		if (null == themeDownloadUtil) {
			themeDownloadUtil = new ThemeDownloadUtil();
		}
		return themeDownloadUtil;
	}

	public synchronized void download(ThemeDetailInfo themeDetailInfo,
			d<File> callback) {
		if (downloadTask != null
				&& downloadTask.getHttpHandler() != null) {
			// The old task's callback is cleared first, so its later events never reach the
			// earlier caller.
			downloadTask.setCallBack(null);
			downloadTask.getHttpHandler().a();
		}

		String url = themeDetailInfo.zipUrl;
		if (!URLUtil.isNetworkUrl(url)) {// 不是网络url
			url = "http://api.example/CallShowApi" + url;
		}

		// Null when uuid is null, since DownloadUtil.download then creates no task.
		downloadTask = DownloadUtil.getInstence().download(
				themeDetailInfo.uuid, url,
				CacheUtil.getFileDownloadCacheName(themeDetailInfo.uuid),
				callback);
	}

	public synchronized void removeTask(String uuid) {
		// The id must match, so a finished earlier task cannot clear a newer one that replaced it.
		if (downloadTask != null && downloadTask.getTaskId() != null
				&& downloadTask.getTaskId().equals(uuid)) {
			downloadTask = null;
		}
	}

	public synchronized DownloadUtil.DownloadTask getCurrentDownloading() {
		return downloadTask;
	}
}
