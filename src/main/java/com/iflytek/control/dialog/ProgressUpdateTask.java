/*
 * Runs on the UI thread for each upload progress report. Through the counter it shares with
 * SaveWorkDialog, it passes only every fifth report to the progress dialog.
 */
package com.iflytek.control.dialog;

final class ProgressUpdateTask implements Runnable {
	final SaveWorkDialog mDialog;
	final long mProgress;
	final long mTotal;
	
	ProgressUpdateTask(SaveWorkDialog dialog, long progress, long total) {
		mDialog = dialog;
		mProgress = progress;
		mTotal = total;
	}
	
	@Override
	public void run() {
		// 每5次回调刷新一次进度
		mDialog.mProgressCounter = (mDialog.mProgressCounter + 1) % 5;
		// uploadAudio resets the counter to 0, so the 5th, 10th, 15th and later reports reach the
		// dialog.
		if (mDialog.mProgressCounter == 0) {
			mDialog.mProgressDialog.setProgress(mProgress, mTotal);
		}
	}
}
