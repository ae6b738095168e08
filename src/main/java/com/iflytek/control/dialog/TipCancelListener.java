/*
 * Treats cancelling OpenSuccessTipDialog as confirming it, calling the owner's onTipOk when a
 * listener is set.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;

final class TipCancelListener implements DialogInterface.OnCancelListener {
	final OpenSuccessTipDialog owner;

	TipCancelListener(OpenSuccessTipDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onCancel(DialogInterface cancelledDialog) {
		if (owner.listener != null) {
			owner.listener.onTipOk();
		}
	}
}
