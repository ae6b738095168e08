/*
 * Handles the mobile-network prompt. Confirming sets the application's debugEnabled flag, so later
 * plays skip the prompt, and replays the chosen index without the check. Cancelling does nothing.
 */
package com.iflytek.player;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.ui.MyApplication;

final class RingDialogClickListener implements AskDialog.AskDialogListener {

	RingDialogClickListener(RingPlayQueue sender, int index) {
		owner = sender;
		this.index = index;
	}
	
	final RingPlayQueue owner;
	final int index;
	
	@Override
	public final void onClickOk() {
		
		MyApplication.getInstance().debugEnabled = true;
		owner.playItem(index, false);
	}
	
	@Override
	public final void onClickCancel() {
	}
}
