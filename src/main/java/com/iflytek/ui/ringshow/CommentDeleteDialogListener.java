/*
 * Receives the answer from the delete confirmation dialog. Either button dismisses the dialog, but
 * only the cancel callback asks the owning fragment to delete the comment.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.AskDialog;

final class CommentDeleteDialogListener implements AskDialog.AskDialogListener {

	CommentDeleteDialogListener(CommentDeleteClickListener callback,
			AskDialog askdialog) {
		this.listener = callback;
		this.dialog = askdialog;
	}

	final CommentDeleteClickListener listener;
	final AskDialog dialog;

	@Override
	public final void onClickOk() {
		dialog.dismiss();
	}

	// The cancel button is labelled "是" (yes), so it confirms the deletion.
	@Override
	public final void onClickCancel() {
		dialog.dismiss();
		String rsId = listener.fragment.ringshowId;
		String cmtId = null;
		String rcmtId = null;
		// With position 1, only the comment's own id is sent. With position 2, the reply's id goes
		// as cmtId and the item's id as rcmtId. Any other value sends both as null.
		if (listener.position == 1) {
			cmtId = listener.item.mCommentId;
		} else if (listener.position == 2) {
			cmtId = listener.comment.mCommentId;
			rcmtId = listener.item.mCommentId;
		}
		// The position is sent as a string as well, for example "2" for a reply.
		listener.fragment.deleteComment(rsId, cmtId, rcmtId,
				(new StringBuilder()).append(listener.position).toString());
	}
}
