/*
 * Routes ok and cancel clicks for a KeyBackDialog. The caller assigns the public okButton,
 * cancelButton and dialog fields, and clicks are matched by view identity. Both buttons close the
 * dialog and clear the field, and only ok calls onConfirm.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;

public final class ConfirmClickHandler implements View.OnClickListener {
	public interface ConfirmListener {
		void onConfirm();
	}

	public View okButton;
	public View cancelButton;
	public KeyBackDialog dialog;
	public Context context;
	private ConfirmListener listener;

	public ConfirmClickHandler(Context context, ConfirmListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			dismissDialog();
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (view == cancelButton) {
			dismissDialog();
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
