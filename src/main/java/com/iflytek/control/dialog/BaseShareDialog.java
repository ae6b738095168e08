package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.control.TimeoutDialog;

/**
 * Holds the context and at most one visible progress dialog. onTimeout and onCancel do nothing
 * here.
 */
public class BaseShareDialog implements TimeoutDialog.TimeoutListener,
		DialogInterface.OnCancelListener {
	protected Context context;
	TimeoutDialog progressDialog;

	public BaseShareDialog(Context cxt) {
		context = cxt;
	}

	protected final void showProgress(int timeoutKey, int theme) {
		// A new dialog is made only when none is showing. A second call while one is visible keeps
		// the first dialog's timeout key.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new TimeoutDialog(context, theme);
			progressDialog.timeoutId = timeoutKey;
			progressDialog.timeoutListener = this;
			// Not cancelable, so it closes only by timeout or by code.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int reqCode) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Show the toast according to the message id.
	 * 
	 * @param message -
	 *            the message id.
	 */
	protected final void showToast(int message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Show the toast according to the message.
	 * 
	 * @param message -
	 *            the message to show in toast.
	 */
	protected final void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
