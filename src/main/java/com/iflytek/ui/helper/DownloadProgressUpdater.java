/*
 * Copies a music download's byte counts into its progress dialog: bar maximum, bar position and a
 * "KB / KB" label. Nothing happens while the dialog or the item is missing.
 */
package com.iflytek.ui.helper;

import com.iflytek.control.dialog.ProgressDialogHelper;

final class DownloadProgressUpdater implements Runnable {
	final MusicDownloadTask task;

	DownloadProgressUpdater(MusicDownloadTask downloadTask) {
		this.task = downloadTask;
	}

	@Override
	public final void run() {
		if (this.task.progressDialog != null && this.task.item != null) {
			ProgressDialogHelper progressDialogHelper = this.task.progressDialog;
			int downloadingSize = this.task.item.getCurrentDownloadingSize();
			int fileLength = this.task.item.getFileLength();
			progressDialogHelper.progressBar.setMax(fileLength);
			progressDialogHelper.progressBar.setProgress(downloadingSize);
			// Integer division rounds down, so 1500 of 3072 bytes reads "1KB / 3KB".
			progressDialogHelper.messageView.setText(new StringBuilder().append(downloadingSize / 1024L).append("KB / ").append(fileLength / 1024L).append("KB").toString());
		}
	}
}
