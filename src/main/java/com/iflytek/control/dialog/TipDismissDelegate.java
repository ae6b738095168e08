/*
 * Relays any dismissal of TipDialog2's dialog, whether by OK or by cancel, to its dismissListener
 * if one is set at that moment.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class TipDismissDelegate implements OnDismissListener {
	final TipDialog2 outer;

	TipDismissDelegate(TipDialog2 outer) {
		this.outer=outer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (outer.dismissListener != null) {
			outer.dismissListener.onTipDismiss();
		}
	}
}
