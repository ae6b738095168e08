package com.iflytek.control.dialog;

import android.content.DialogInterface;

/**
 * Back key or an outside cancel is treated as acknowledgement, the same as OK.
 */
final class TipCancelListener implements DialogInterface.OnCancelListener {
	final OpenSuccessTipDialog owner;

	TipCancelListener(OpenSuccessTipDialog opensuccesstipdialog) {
		owner = opensuccesstipdialog;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		if (owner.listener != null) {
			owner.listener.onTipOk();
		}
	}
}
