/*
 * Treats cancelling a TipDialog2, for example with the back key, like pressing OK by calling its
 * okListener, which is read at cancel time.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;

final class TipCancelListener2 implements DialogInterface.OnCancelListener {
	final TipDialog2 outer;

	TipCancelListener2(TipDialog2 outer) {
		this.outer=outer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (outer.okListener != null) {
			outer.okListener.onTipOk();
		}
	}
}
