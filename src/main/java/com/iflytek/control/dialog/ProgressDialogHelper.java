/*
 * Holds a KeyBackDialog with a message view and a progress bar. Any click it receives dismisses
 * and forgets the dialog. Any dismiss event it receives is forwarded to DismissListener when one
 * is set.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressDialogHelper implements DialogInterface.OnDismissListener, View.OnClickListener {
	public interface DismissListener {
		void onDismissed();
	}
	public TextView messageView;
	private DismissListener listener;
	private KeyBackDialog dialog;
	public ProgressBar progressBar;
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (listener != null) {
			listener.onDismissed();
		}
	}

	@Override
	public void onClick(View view) {
		dismissDialog();
	}
}
