/*
 * Confirming the order success dialog passes the task-sync result to the OpenDiyRingDialog
 * caller's onOpenResult; with no callback set, nothing happens.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;

final class OpenTipOkCallback implements
		OrderVipSuccessDialog.OrderVipSuccessListener {
	final OpenDiyRingDialog owner;
	final S_task_syncResult result;

	OpenTipOkCallback(OpenDiyRingDialog dialog,
			S_task_syncResult syncResult) {
		owner = dialog;
		result = syncResult;
	}

	@Override
	public final void onOk() {
		if (owner.callback != null) {
			owner.callback.onOpenResult(result);
		}
	}
}
