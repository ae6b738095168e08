/*
 * Retry handler for the open-failure dialog: OK re-runs OpenRingDialog's confirm click, and cancel
 * does nothing.
 */
package com.iflytek.control.dialog;

final class RetryOkListener implements AskDialog.AskDialogListener {
	final OpenRingFailTask parent;
	
	RetryOkListener(OpenRingFailTask t) {
		parent = t;
	}
	
	@Override
	public final void onClickOk() {
		// This still works after dismissDialog, because onClick compares against the okButton
		// field, which survives clearing the dialog.
		parent.dialog.onClick(parent.dialog.okButton);
	}
	
	@Override
	public final void onClickCancel() {
	}
}
