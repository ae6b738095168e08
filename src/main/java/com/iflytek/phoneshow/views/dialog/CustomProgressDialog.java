/*
 * Builds a spinner dialog from the phoneshow_my_progress_dialog layout and finds its message view
 * once; setContentText and setContentTextGone act only on that view.
 */
package com.iflytek.phoneshow.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.R;

/**
 * 转圈的等待框，可带一行文字；theme 传 -1 时用模块默认的对话框样式。点外面和返回键都不关闭。
 */
public class CustomProgressDialog extends Dialog {

	private final TextView mContentText;

	public CustomProgressDialog(Context context, int theme) {
		super(context, -1 == theme ? R.style.DialogPopwindowStyle : theme);
		setContentView(R.layout.phoneshow_my_progress_dialog);
		mContentText = (TextView) findViewById(R.id.dialog_message);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setContentText(String text) {
		mContentText.setText(text);
	}

	/**
	 * 只转圈，不显示文字
	 */
	public void setContentTextGone() {
		// Nothing here shows the text again; setContentText changes the text but not its
		// visibility.
		mContentText.setVisibility(View.GONE);
	}
}
