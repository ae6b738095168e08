/*
 * Handles the answer to the final delete prompt. On OK it stores the owner name on the view entity
 * and sends a delete request whose response goes back to that entity. Cancel does nothing.
 */
package com.iflytek.ui.leavewordboard;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.leaveword.DeleteLeaveWordProtocol;

final class ConfirmDeleteListener implements AskDialog.AskDialogListener {
	final LeaveWordBaseEntity viewEntity;
	final String ownerName;
	final String wordId;

	ConfirmDeleteListener(LeaveWordBaseEntity entity, String userName, String wordId) {
		this.viewEntity = entity;
		this.ownerName = userName;
		this.wordId = wordId;
	}

	@Override
	public final void onClickOk() {
		viewEntity.boardUserName = ownerName;

		DeleteLeaveWordProtocol deleteProtocol = new DeleteLeaveWordProtocol(wordId, ownerName);
		ResponseHandler.execute(deleteProtocol, viewEntity).start();
		// The wait dialog takes the protocol's request type, so the entity's onCancel and
		// onTimeout cancel requests under that same id.
		viewEntity.showWaitDialog(0, true, deleteProtocol.requestType);
	}

	@Override
	public final void onClickCancel() {
	}
}
