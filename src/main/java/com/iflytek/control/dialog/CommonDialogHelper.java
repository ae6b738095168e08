/*
 * Routes clicks on a dialog's OK and cancel buttons to a listener, dismissing the dialog before
 * each callback. The dialog and the text views are public fields that callers fill in; the helper
 * never creates them. ListenerDialog reads the package-private listener so the back key can report
 * a cancel.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.R;

public final class CommonDialogHelper implements View.OnClickListener {
	public ContentDialog dialog;
	/**
	 * 上下文环境
	 */
	public Context context;
	
	CommonDialogListener listener;
	
	public TextView titleView;
	public TextView contentView;
	public TextView extraView;
	
	public CommonDialogHelper(Context ctx, CommonDialogListener l) {
		context = ctx;
		listener = l;
	}
	
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		// Any other view id is ignored. On both buttons the dialog is dismissed first, then the
		// listener runs, and only if one was given.
		switch (v.getId()) {
		case R.id.dlg_cancel:
			dismissDialog();
			if (listener != null) {
				listener.onCancel();
			}
			break;
			
		case R.id.dlg_ok:
			dismissDialog();
			if (listener != null) {
				listener.onOk();
			}
			break;
		}
	}
	
	public interface CommonDialogListener {
		public void onOk();
		public void onCancel();
	}
}
