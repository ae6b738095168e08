/*
 * Adds nothing to KeyBackDialog; its only constructor passes the context up.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * 放置自定义内容的对话框：无标题、透明底，返回键先回调 onBackKeyPressed（见 KeyBackDialog）
 */
public class ContentDialog extends KeyBackDialog {

	public ContentDialog(Context context) {
		super(context);
	}
}
