/*
 * Aborts a music download when storage runs out: it closes both dialogs, reports the error through
 * MusicDownloadTask, clears the task's item and dialog reference, and shows a short toast.
 */
package com.iflytek.ui.helper;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class NoStorageHandler implements Runnable {
	final MusicDownloadTask task;

	NoStorageHandler(MusicDownloadTask downloadTask) {
		this.task = downloadTask;
	}

	@Override
	public final void run() {
		this.task.dismissDialog();
		MusicDownloadTask.notifyDownloadError(this.task);
		if (this.task.item != null) {
			MusicDownloadTask.clearItem(this.task);
		}
		if (this.task.progressDialog != null) {
			this.task.progressDialog.dismissDialog();
		}
		MusicDownloadTask.clearProgressDialog(this.task);
		Toast.makeText(this.task.context, this.task.context.getString(R.string.sd_no_storage_tips), Toast.LENGTH_SHORT).show();
	}
}
