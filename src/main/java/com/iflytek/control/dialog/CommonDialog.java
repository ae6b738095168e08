package com.iflytek.control.dialog;

import android.content.Context;

/**
 * 通用内容对话框，即 ContentDialog：调用方 setContentView 后 show
 */
public class CommonDialog extends ContentDialog {

	public CommonDialog(Context context) {
		super(context);
	}
}
