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
		String s = listener.fragment.ringshowId;
		String s1 = null;
		String s2 = null;
		// Position 1 sends only the item id. Position 2 sends the reply's id, then the item's id.
		// Any other position sends two nulls.
		if (listener.position == 1) {
			s1 = listener.item.mCommentId;
		} else if (listener.position == 2) {
			s1 = listener.comment.mCommentId;
			s2 = listener.item.mCommentId;
		}
		// The position is also sent as a decimal string, for example "2".
		listener.fragment.deleteComment(s, s1, s2,
				(new StringBuilder()).append(listener.position).toString());
	}
}
