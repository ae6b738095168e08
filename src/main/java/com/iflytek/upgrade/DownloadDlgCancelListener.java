/*
 * When the progress dialog is cancelled, stops the upgrade download if not already stopped and
 * reports onFailed to the owner's callback when one is set.
 */
package com.iflytek.upgrade;

import android.content.DialogInterface;

final class DownloadDlgCancelListener implements DialogInterface.OnCancelListener {
	final DownloadDlg  owner;

	DownloadDlgCancelListener( DownloadDlg owner ){
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.stopRingService();
		if (owner.callback != null)
			owner.callback.onFailed();
	}
}
