/*
 * Click listener that closes the free-ring success dialog.
 */
package com.iflytek.ui;

import android.view.View;

final class TakeShortFreeCloseListener implements View.OnClickListener {
	final TakeShortFreeSuccessDialog dialog;
	TakeShortFreeCloseListener(TakeShortFreeSuccessDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.finish();
	}
}
