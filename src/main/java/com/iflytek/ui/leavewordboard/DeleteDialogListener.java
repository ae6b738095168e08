/*
 * Links the bottom delete menu to the next step: confirming hands the stored word id and owner to
 * the entity's deleteWord, which asks once more.
 */
package com.iflytek.ui.leavewordboard;

import com.iflytek.control.dialog.ConfirmClickHandler;

final class DeleteDialogListener implements ConfirmClickHandler.ConfirmListener {
	final LeaveWordBaseEntity viewEntity;
	final String wordId;
	final String ownerName;

	DeleteDialogListener(LeaveWordBaseEntity entity, String wordId, String ownerName) {
		this.viewEntity = entity;
		this.wordId = wordId;
		this.ownerName = ownerName;
	}

	@Override
	public final void onConfirm() {
		viewEntity.deleteWord(wordId, ownerName);
	}
}
