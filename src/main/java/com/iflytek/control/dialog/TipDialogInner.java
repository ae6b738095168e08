/*
 * KeyBackDialog used by TipDialog. On the back key it calls the owner's OK listener when one is
 * set, so back triggers the same callback as OK.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class TipDialogInner extends KeyBackDialog {
	final TipDialog owner;
	TipDialogInner(TipDialog outer, Context context) {
		super(context);
		owner = outer;
	}

	@Override
	protected void onBackKeyPressed() {
		if (owner.listener != null) {
			owner.listener.onOkClick();
		}
	}
	
}
