/*
 * Turns a cancellation of the bottom list dialog, such as a touch outside it, into an
 * ItemClickListener callback with position -1, a null view and the caller's tag.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.iflytek.control.dialog.BottomListDialog.ItemClickListener;

final class BottomCancelListener implements OnCancelListener
{
	final ItemClickListener listener;
	final Object tag;

	BottomCancelListener(ItemClickListener listener, Object tag)
	{
		this.listener = listener;
		this.tag = tag;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (listener != null)
		{
			listener.onClickItem(null, -1, tag);
		}
	}
}
