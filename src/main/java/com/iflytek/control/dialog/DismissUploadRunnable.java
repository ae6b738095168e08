/*
 * Runs on the UI thread after an upload error and switches the upload dialog to its result view.
 */
package com.iflytek.control.dialog;

final class DismissUploadRunnable implements Runnable {
	DismissUploadRunnable(AudioShareDialog d) {
		owner = d;
	}
	
	private final AudioShareDialog owner;
	
	@Override
	public void run() {
		owner.uploadDialog.showResult();
	}
}
