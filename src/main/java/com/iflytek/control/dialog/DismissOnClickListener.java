/*
 * Click listener that dismisses its SetSpecialRingDialog; it is attached to the whole dialog view,
 * so a tap anywhere closes it.
 */
package com.iflytek.control.dialog;

import android.view.View;

final class DismissOnClickListener implements View.OnClickListener {
	final SetSpecialRingDialog dialog;

	DismissOnClickListener(SetSpecialRingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
