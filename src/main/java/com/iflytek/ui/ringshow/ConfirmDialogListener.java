/*
 * Confirmation for deleting the whole ring show: OK calls deleteRingShow on the fragment, and
 * cancel does nothing.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.AskDialog;

final class ConfirmDialogListener implements AskDialog.AskDialogListener {

	ConfirmDialogListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onClickOk() {
		fragment.deleteRingShow();
	}

	@Override
	public final void onClickCancel() {
	}
}
