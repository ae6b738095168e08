/*
 * A ContentDialog whose back key reports a cancel to the helper's listener, the same callback as
 * the cancel button. This override does not call dismiss itself.
 */
package com.iflytek.control.dialog;

import android.content.Context;

public final class ListenerDialog extends ContentDialog {
	final CommonDialogHelper helper;
	
	public ListenerDialog(CommonDialogHelper parent, Context ctx) {
		super(ctx);
		helper = parent;
	}

	@Override
	protected final void onBackKeyPressed() {
		if (helper.listener != null) {
			helper.listener.onCancel();
		}
	}
}
