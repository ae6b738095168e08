/*
 * The back key calls the success listener's onOk, the same callback as the OK button, so pressing
 * back acknowledges rather than cancels. This override does not call dismiss itself.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class OrderVipBackDialog extends ContentDialog {
	final OrderVipSuccessDialog successDialog;
	
	OrderVipBackDialog(OrderVipSuccessDialog vipSuccessDialog, Context ctx) {
		super(ctx);
		successDialog = vipSuccessDialog;
	}

	@Override
	protected final void onBackKeyPressed() {
		if (successDialog.listener != null) {
			successDialog.listener.onOk();
		}
	}
}
