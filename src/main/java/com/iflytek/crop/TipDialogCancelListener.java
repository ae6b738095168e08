/*
 * Passes a dialog cancel on to the callback held by the owning TipDialogClickListener, and does
 * nothing when no callback is set.
 */
package com.iflytek.crop;

import android.content.DialogInterface;

final class TipDialogCancelListener implements DialogInterface.OnCancelListener
{
	final TipDialogClickListener owner;
	
	TipDialogCancelListener(TipDialogClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if(owner.callback != null)
			owner.callback.onCancel();
	}
}
