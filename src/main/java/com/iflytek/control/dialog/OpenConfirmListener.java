/*
 * Answers the second-confirmation AskDialog of OpenDiyRingDialog: OK logs stat 218 and then calls
 * requestOpen, while cancel only logs 219.
 */
package com.iflytek.control.dialog;

final class OpenConfirmListener implements
		AskDialog.AskDialogListener {
	final OpenDiyRingDialog owner;

	OpenConfirmListener(OpenDiyRingDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onClickOk() {
		owner.logStat("218");
		owner.requestOpen();
	}

	@Override
	public final void onClickCancel() {
		owner.logStat("219");
	}
}
