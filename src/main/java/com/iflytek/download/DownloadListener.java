/*
 * Group-level callbacks that DownloadManager sends for a whole DownloadGroup: start, summed
 * progress, completion and error.
 */
package com.iflytek.download;

import com.iflytek.ringitemdownload.ProgressUpdater;

public interface DownloadListener
{
	void onDownloadStart();

	void onDownloadProgress(long loadedSize, long totalSize, ProgressUpdater context);

	void onComplete(DownloadGroup info, ProgressUpdater context);

	void onDownloadError(ProgressUpdater context);
}
