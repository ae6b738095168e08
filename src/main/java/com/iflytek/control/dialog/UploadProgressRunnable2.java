/*
 * Passes upload progress to the upload dialog on the UI thread, but only on every fifth call:
 * progressTick cycles 1, 2, 3, 4, 0, and only 0 updates the bar.
 */
package com.iflytek.control.dialog;

final class UploadProgressRunnable2 implements Runnable {
	UploadProgressRunnable2(AudioShareDialog dialog, long uploadedBytes, long totalBytes) {
		owner = dialog;
		uploaded = uploadedBytes;
		total = totalBytes;
	}
	
	private final AudioShareDialog owner;
	private final long uploaded;
	private final long total;
	
	@Override
	public void run() {
		owner.progressTick = (owner.progressTick + 1) % 5;
		if (owner.progressTick == 0) {
			owner.uploadDialog.setProgress(uploaded, total);
		}
	}
}
