/*
 * Back key on the set-ring dialog resets the owner's chosen type and logs the same stat event as
 * the cancel button.
 */
package com.iflytek.control.dialog;

import android.content.Context;

final class CancelableDialog extends ContentDialog {
    final LocalRingDialog owner;

    CancelableDialog(LocalRingDialog owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

	@Override
	protected final void onBackKeyPressed()
	{
	    LocalRingDialog dialog = owner;
		// With -1, LocalRingDialog.onDismiss takes its default branch instead of showing a success
		// dialog.
		dialog.setType = -1;
		dialog.recordStat("15");
	}
}
