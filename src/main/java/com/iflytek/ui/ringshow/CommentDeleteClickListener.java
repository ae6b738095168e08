/*
 * Starts the delete-comment flow from the comment action popup. The popup is closed and a yes/no
 * confirmation dialog is shown. CommentDeleteDialogListener performs the deletion and reads this
 * listener's fields, so those fields carry the choice through to the confirmation.
 */
package com.iflytek.ui.ringshow;

import android.view.View;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.ringdiyclient.R;

final class CommentDeleteClickListener implements android.view.View.OnClickListener {

	/**
	 * type picks what is deleted: 1 uses only commentItem, and 2 uses both commentItem and
	 * reComment. The constructor stores it as position.
	 */
	CommentDeleteClickListener(RingShowDetailViewEntity entity, int type,
			CommentItem commentItem, ReComment reComment) {
		this.fragment = entity;
		this.position = type;
		this.item = commentItem;
		this.comment = reComment;
	}

	final RingShowDetailViewEntity fragment;
	final int position;
	final CommentItem item;
	final ReComment comment;

	@Override
	public final void onClick(View view) {
		// The popup is dismissed first, so it is no longer on screen when the confirmation dialog
		// opens.
		fragment.actionPopup.dismiss();
		AskDialog askdialog = new AskDialog(fragment.mContext,
				fragment.mActivity.getString(R.string.ringshowcmd_delete_tip),
				"", "否", "是", false);
		askdialog
				.setListener(new CommentDeleteDialogListener(this, askdialog));
		if (!askdialog.isShowing())
			askdialog.show();
	}
}
