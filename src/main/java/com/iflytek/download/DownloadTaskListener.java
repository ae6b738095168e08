/*
 * Per-task events that each DownloadTask reports for its group; DownloadManager turns them into
 * group-level DownloadListener callbacks.
 */
package com.iflytek.download;

import com.iflytek.ringitemdownload.ProgressUpdater;

interface DownloadTaskListener
{
	void onTaskStart(DownloadGroup info, ProgressUpdater context);

	void onTaskProgress(DownloadGroup info, ProgressUpdater context);

	void onTaskComplete(DownloadGroup info, ProgressUpdater context);

	void onTaskError(DownloadGroup info, ProgressUpdater context);
}
