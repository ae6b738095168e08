package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * Confirmation for binding the IMSI number to the logged-in account. Cancel does nothing.
 */
final class BindConfirmListener implements AskDialog.AskDialogListener {
	final ConfigInfo info;
	final String callerNumber;
	final BindAccountHelper owner;

	BindConfirmListener(BindAccountHelper owner, ConfigInfo info, String callerNumber) {
		this.owner = owner;
		this.info = info;
		this.callerNumber = callerNumber;
	}

	@Override
	public final void onClickCancel() {

	}

	@Override
	public final void onClickOk() {
		// The helper is stored on the owner so cancel or timeout of progress id 11 can stop it.
		owner.loginHelper = new com.iflytek.ui.login.BindAccountHelper();
		owner.loginHelper.bindAccount(owner.context2,
				info.getUserId(),
				null, "1", owner.phoneNo, null,
				null, "1", true, owner.new LoginCallback());
	}
}
