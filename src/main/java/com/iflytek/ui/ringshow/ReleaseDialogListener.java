/*
 * The OK button opens ReleaseRingShowActivity for a result with request code 10, passing the
 * current location. The dialog is dismissed after the activity starts, and cancel does nothing
 * here.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.ringdiyclient.R;

final class ReleaseDialogListener implements AskDialog.AskDialogListener {

	ReleaseDialogListener(RingShowDetailViewEntity entity, AskDialog askdialog) {
		this.fragment = entity;
		this.dialog = askdialog;
	}

	final RingShowDetailViewEntity fragment;
	final AskDialog dialog;

	@Override
	public final void onClickOk() {
		Intent intent = new Intent(fragment.mActivity,
				ReleaseRingShowActivity.class);
		// The extras identify the source of the release and ask the next screen not to show its
		// own dialog.
		intent.putExtra("wksrc", "4");
		intent.putExtra("showDialog", false);
		intent.putExtra("tag_loc", fragment.mLoc);
		fragment.mActivity.startActivityForResult(intent, 10,
				R.anim.push_left_in, R.anim.push_right_out);
		dialog.dismiss();
	}

	@Override
	public final void onClickCancel() {
	}
}
