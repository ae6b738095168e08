/*
 * Copies text to the system clipboard through the older android.text ClipboardManager service; a
 * null text leaves the clipboard unchanged.
 */
package com.iflytek.utility;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 剪切板操作助手
 * 
 *
 */
public final class ClipboardUtil
{
	/**
	 * 复制文本到剪切板
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context, CharSequence text)
	{
		if (null != text)
		{
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
		}
	}
}
