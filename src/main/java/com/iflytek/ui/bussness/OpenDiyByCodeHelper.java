/*
 * Opens the DIY ring through dialogs chosen by justifyResult. open stores its arguments in fields;
 * 2 shows an SMS verify dialog, 3 shows an OpenRingDialog in mode 2 with the caller title, and any
 * other value shows nothing. The dialog callbacks pass success, a caller change and already-opened
 * on to the OpenDiyByCodeListener. onRingOpened shows the SMS dialog again, this time with
 * confirmation off.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.SmsVerifyDialog;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.stat.StatInfo;

public final class OpenDiyByCodeHelper implements SmsVerifyDialog.SmsVerifyListener, OpenRingDialog.OpenRingCallback {

	private Context context;
	private boolean requireConfirm = false;
	private StatInfo statInfo;
	
	private OpenDiyByCodeListener listener;
	private String diyCode;

	public final void open(Context context, int justifyResult,
			String diyCode, boolean requireConfirm, StatInfo statInfo, OpenDiyByCodeListener listener) {
		this.context = context;
		this.listener = listener;
		this.diyCode = diyCode;
		this.requireConfirm = requireConfirm;
		this.statInfo = statInfo;
		
		if (justifyResult == 2) {
			showConfirmDialog();
		} else if (justifyResult == 3) {
			OpenRingDialog openRingDialog = new OpenRingDialog(this.context, 2, null, this.diyCode, this.statInfo, this);
			openRingDialog.useCallerTitle = true;
			openRingDialog.showDialog();
		}
	}
	
	private void showConfirmDialog() {
		SmsVerifyDialog smsVerifyDialog = new SmsVerifyDialog(context, requireConfirm, statInfo, this);
		smsVerifyDialog.show4();
	}

	public interface OpenDiyByCodeListener {
		public void onOpenDiyRingByCodeSuccess();

		public void onOpenDiyRingByCodeChangeCaller();

		public void onOpenDiyRingByCodeHasOpen();
	}

	@Override
	public final void onSyncSuccess(S_task_syncResult result) {
		
	}

	@Override
	public final void onOpenSucceeded() {
		if (listener != null) {
			listener.onOpenDiyRingByCodeSuccess();
		}
	}

	@Override
	public final void onRingOpened() {
		// Cleared before the dialog is built, so the SMS dialog shown next receives false.
		requireConfirm = false;
		showConfirmDialog();
	}

	@Override
	public final void onCallerChanged() {
		if (listener != null) {
			listener.onOpenDiyRingByCodeChangeCaller();
		}
	}

	@Override
	public final void onAlreadyOpened() {
		if (listener != null) {
			listener.onOpenDiyRingByCodeHasOpen();
		}
	}
}
