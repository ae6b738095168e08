/*
 * Runnable that switches the upload progress dialog of SaveWorkDialog to its result view.
 */
package com.iflytek.control.dialog;

final class DismissProgressTask implements Runnable {
	final SaveWorkDialog mDialog;
	
	DismissProgressTask(SaveWorkDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public void run() {
		mDialog.mProgressDialog.showResult();
	}
}
