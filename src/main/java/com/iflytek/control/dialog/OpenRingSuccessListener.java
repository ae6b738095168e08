/*
 * Handles OK on the success TipDialog from OpenRingDialog's sync path by passing the saved sync
 * result to the dialog's callback; nothing happens when no callback was given.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;

final class OpenRingSuccessListener implements TipDialog.OnOkClickListener {
	final OpenRingDialog dialog;
	
	final S_task_syncResult result;
	
	OpenRingSuccessListener(OpenRingDialog d, S_task_syncResult r) {
		dialog = d;
		result = r;
	}
	
	@Override
	public final void onOkClick() {
		if (dialog.callback != null) {
			dialog.callback.onSyncSuccess(result);
		}
	}
}
