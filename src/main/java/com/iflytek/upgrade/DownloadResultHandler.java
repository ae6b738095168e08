/*
 * Maps download outcomes onto the checker's upgrade action. An empty or null error gets a default
 * message. In a forced upgrade, the message appears in a tip whose dismissal fires
 * onDownloadFailEvent; otherwise that event fires at once and a long toast follows. Completion
 * calls onDecline, and failure or cancellation calls onAccept.
 */
package com.iflytek.upgrade;

import android.widget.Toast;

import com.iflytek.control.dialog.TipDialog2;

final class DownloadResultHandler implements DownloadDlg.DownloadListener {

	final UpgradeChecker checker;

	DownloadResultHandler(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onError( String errmsg ) {
		if( errmsg == null || "".equalsIgnoreCase(errmsg) ) {
			errmsg = "\u5347\u7ea7\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01";
		}

		if( checker.forced ) {
			TipDialog2 dlg = new TipDialog2 (checker.activity, null, errmsg, false );
			dlg.dismissListener = new TipDismissListener( this );
			dlg.show();
		} else {
			checker.createAction().onDownloadFailEvent();
			Toast.makeText( checker.activity, errmsg, Toast.LENGTH_LONG ).show();
		}
	}

	@Override
	public final void onComplete() {
		checker.createAction().onDecline();
	}

	@Override
	public final void onFailed() {
		checker.createAction().onAccept();
	}
}
