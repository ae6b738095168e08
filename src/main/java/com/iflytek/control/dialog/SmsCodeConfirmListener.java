/*
 * AskDialog listener for SmsVerifyDialog. OK submits the stored SMS code through
 * requestOpenRingWithCode before logging the confirm click and stat 218; cancel only logs the
 * cancel click and 219.
 */
package com.iflytek.control.dialog;

final class SmsCodeConfirmListener implements
		AskDialog.AskDialogListener {
	final SmsVerifyDialog owner;
	final String code;

	SmsCodeConfirmListener(SmsVerifyDialog dialog, String smsCode) {
		owner = dialog;
		code = smsCode;
	}

	@Override
	public final void onClickOk() {
		owner.requestOpenRingWithCode(code);
		owner.logClick("open_diyring_bysmscode_secconfirm");
		owner.logClickStat("218");
	}

	@Override
	public final void onClickCancel() {
		owner.logClick("open_diyring_bysmscode_seccancel");
		owner.logClickStat("219");
	}
}
