/*
 * Dialog with the MyDialog_Theme style, no title bar and a transparent decor background.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.iflytek.ringdiyclient.R;

/**
 * 透明背景的Dialog
 *
 */
public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context) {
		super(context, R.style.MyDialog_Theme);
		// requestWindowFeature must run before content is set, so it stays in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}
}
