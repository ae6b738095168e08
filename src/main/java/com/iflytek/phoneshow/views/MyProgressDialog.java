/*
 * Builds a modal wait dialog from a fixed layout and style; the message view is looked up once
 * here, and setMessage only changes its text.
 */
package com.iflytek.phoneshow.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.phoneshow.R;

/**
 * 转圈加一行文字的等待框
 */
public class MyProgressDialog extends Dialog {

	private final TextView messageTxv;

	public MyProgressDialog(Context context) {
		super(context, R.style.DialogPopwindowStyle);
		setContentView(R.layout.phoneshow_my_progress_dialog);
		messageTxv = (TextView) findViewById(R.id.dialog_message);
		// Touches outside do not close it, but the back key still can, because cancelable is left
		// at the Dialog default.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		messageTxv.setText(message);
	}
}
