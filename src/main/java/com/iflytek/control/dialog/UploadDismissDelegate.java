/*
 * Reports every dismissal of an UploadProgressDialog to its listener as onUploadClickCancel, using
 * the listener field read at dismiss time.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class UploadDismissDelegate implements OnDismissListener {
	final UploadProgressDialog outer;

	UploadDismissDelegate(UploadProgressDialog cancelable) {
		this.outer=cancelable;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (outer.listener != null) {
			outer.listener.onUploadClickCancel();
		}
	}
}
