/*
 * Untitled dialog with a transparent background that shows the scan_qrcode layout. A tap on the
 * content or outside it closes the dialog.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

/**
 * 二维码对话框
 */
public final class QrCodeDialog extends Dialog implements View.OnClickListener {
	public QrCodeDialog(Context context) {
		super(context);

		// The window feature must be requested before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

		// Inflated with the application context, not the dialog's context.
		View root = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.scan_qrcode, null);
		setContentView(root);
		root.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
