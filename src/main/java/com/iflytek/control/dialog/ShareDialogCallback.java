/*
 * Handles the non-Wi-Fi upload prompt: OK starts the upload through showUploadDialog, and Cancel
 * closes the share pane.
 */
package com.iflytek.control.dialog;

final class ShareDialogCallback implements AskDialog.AskDialogListener {
	ShareDialogCallback(AudioShareDialog d) {
		owner = d;
	}
	
	private final AudioShareDialog owner;
	
	@Override
	public void onClickOk() {
		owner.showUploadDialog();
	}
	
	@Override
	public void onClickCancel() {
		owner.dismiss4();
	}
}
