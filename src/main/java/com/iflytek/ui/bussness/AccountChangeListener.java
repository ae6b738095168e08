/*
 * Backs the yes/no dialog that LoginCallback shows for return code 2108: OK retries the bind with
 * the current user id and "2" in place of "1", reporting to a new LoginCallback.
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.ui.UserInfoManager;

final class AccountChangeListener implements AskDialog.AskDialogListener {
	final BindAccountHelper owner;
	
	AccountChangeListener(BindAccountHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onClickCancel() {
		
	}

	@Override
	public final void onClickOk() {
		owner.loginHelper = new com.iflytek.ui.login.BindAccountHelper();
		owner.loginHelper.bindAccount(owner.context2, UserInfoManager.getInstance().getUserId(), null, "1", owner.phoneNo, null, null, "2", true, owner.new LoginCallback());
	}
}
