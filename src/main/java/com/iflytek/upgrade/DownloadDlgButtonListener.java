/*
 * Handles the buttons of the cancel-download confirmation. OK dismisses the progress dialog if it
 * is showing, reports onFailed to the callback and stops the download. Cancel leaves the download
 * running.
 */
package com.iflytek.upgrade;

import com.iflytek.control.dialog.AskDialog;

final class DownloadDlgButtonListener implements AskDialog.AskDialogListener {
	final DownloadDlg owner;

	DownloadDlgButtonListener( DownloadDlg owner ){
		this.owner = owner;
	}

	@Override
	public final void onClickOk() {
		if (owner.progressDlg != null && owner.progressDlg.isShowing()){
			owner.progressDlg.dismiss();
		}

		if (owner.callback != null) owner.callback.onFailed();
		owner.stopRingService();
	}

	@Override
	public final void onClickCancel() {

	}
}
