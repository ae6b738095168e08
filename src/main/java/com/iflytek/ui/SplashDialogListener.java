/*
 * Confirm callback for a splash dialog. Confirming opens a fixed web address through UrlOpener;
 * cancelling does nothing.
 */
package com.iflytek.ui;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.utility.UrlOpener;

final class SplashDialogListener implements ConfirmDialog.ConfirmCallback {
	final SplashActivity activity;
	SplashDialogListener(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onConfirm() {
		final String url = "http://www.dwz.cn/ayUQF";
		UrlOpener.openUrl(activity, url);
	}
	@Override
	public final void onCancelled() {
	}
}
