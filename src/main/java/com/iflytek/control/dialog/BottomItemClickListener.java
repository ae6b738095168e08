/*
 * Forwards a row click from the bottom list's ListView to the caller's ItemClickListener with the
 * row position and tag. It then dismisses the dialog, so a row choice closes it whether or not a
 * listener is set.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.iflytek.control.dialog.BottomListDialog.ItemClickListener;

final class BottomItemClickListener implements OnItemClickListener
{
	final ItemClickListener listener;
	final Object tag;
	final Dialog dialog;

	BottomItemClickListener(ItemClickListener listener, Object tag,
			Dialog dialog)
	{
		this.listener = listener;
		this.tag = tag;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (listener != null)
		{
			listener.onClickItem(view, position, tag);
		}
		dialog.dismiss();
	}
}
