/*
 * Handles a click on the bottom list dialog's last text entry by reporting position -1 with the
 * clicked view and tag, then dismissing. dismiss() does not fire the dialog's cancel listener, so
 * the listener hears -1 only once.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.iflytek.control.dialog.BottomListDialog.ItemClickListener;

final class BottomTextClickListener implements OnClickListener
{
	final ItemClickListener listener;
	final Object tag;
	final Dialog dialog;

	BottomTextClickListener(ItemClickListener listener, Object tag,
			Dialog dialog)
	{
		this.listener = listener;
		this.tag = tag;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onClickItem(v, -1, tag);
		}
		dialog.dismiss();
	}
}
