/*
 * Answers an AskDialog for a RingShowRankFragment: OK dismisses the fragment's dialog field, and
 * cancel runs no code.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.AskDialog;

final class DismissDialogListener implements AskDialog.AskDialogListener {
	final RingShowRankFragment fragment;

	DismissDialogListener(RingShowRankFragment rankFragment) {
		fragment = rankFragment;
	}

	@Override
    public final void onClickCancel() {
	    
    }

	@Override
    public final void onClickOk() {
	    this.fragment.dialog.dismiss();
    }

}
