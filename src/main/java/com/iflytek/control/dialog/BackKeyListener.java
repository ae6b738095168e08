/*
 * Reports statistic action "15", the same action the cancel button reports, when the back key is
 * pressed in SaveWorkDialog.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final SaveWorkDialog mDialog;
	
	BackKeyListener(SaveWorkDialog dialog) {
		mDialog = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only ACTION_DOWN counts, so one press reports once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mDialog.reportEvent("15");
			}
		}
		// Returning false lets the dialog handle the back key as usual.
		return false;
	}

}
