/*
 * Cleans up after a failed music download and tells the user why. It closes the task's dialogs,
 * reports error code -1 to the error listener, deletes the partly written file and clears the
 * task's item, then shows a long toast whose text depends on downloadFailed.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.phoneshow.R;
import com.iflytek.utility.LogUtil;

import java.io.File;

final class DownloadFailureHandler implements Runnable {
	final MusicDownloadTask task;

	final boolean downloadFailed;

	DownloadFailureHandler(MusicDownloadTask downloadTask, boolean downloadFailed) {
		this.task = downloadTask;
		this.downloadFailed = downloadFailed;
	}

	@Override
	public final void run() {
		this.task.dismissDialog();
		if (this.task.errorListener != null) {
			// The same code -1 is passed for both kinds of failure.
			this.task.errorListener.onDownloadError(-1);
		}
		if (this.task.item != null) {
			// The path is built from the item's file name before clearItem is called, since it
			// needs the item.
			String itemFile = this.task.savePath + this.task.item.getFileName();
			File file = new File(itemFile);
			if (file.exists()) {
				file.delete();
			}
			MusicDownloadTask.clearItem(this.task);
			LogUtil.logError("dev_one", "置空mItem");
		}
		if (this.task.progressDialog != null) {
			this.task.progressDialog.dismissDialog();
		}
		String string;
		// downloadFailed true shows the download-failed text and false shows the
		// network-unavailable text.
		if (this.downloadFailed) {
			string = this.task.context.getString(R.string.download_failed);
			Toast.makeText(this.task.context, string, Toast.LENGTH_LONG).show();
		} else {
			string = this.task.context.getString(R.string.network_disable_please_check_it);
			Toast.makeText(this.task.context, string, Toast.LENGTH_LONG).show();
		}
	}
}
