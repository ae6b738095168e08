/*
 * Back-key handler for a SmsVerifyDialog dialog: it records the cancel click and stat 210, then
 * stops the owner's timers.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class OpenDiyRingCancelAction extends KeyBackDialog {
	final SmsVerifyDialog owner;

	OpenDiyRingCancelAction(SmsVerifyDialog dialog, Context context) {
		super(context);
		owner = dialog;
	}

	@Override
	protected final void onBackKeyPressed() {
		owner.logClick("open_diyring_bysmscode_cancel");
		owner.logClickStat("210");
		owner.cancelTimers();
	}
}
