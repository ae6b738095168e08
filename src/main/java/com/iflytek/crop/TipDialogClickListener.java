/*
 * Handles a tip dialog's button clicks. The OK button dismisses the dialog and then calls
 * onConfirm, and other view ids are ignored.
 */
package com.iflytek.crop;

import android.content.Context;
import android.view.View;

import com.iflytek.control.dialog.KeyBackDialog;
import com.iflytek.ringdiyclient.R;

public final class TipDialogClickListener implements View.OnClickListener
{
	
	Context context;
	/**
	 * dialog and callback may each be null; every use checks them first.
	 */
	KeyBackDialog dialog;

	TipDialogCallback callback;
	
	public TipDialogClickListener(Context context)
	{
		this.context = context;
	}

	public interface TipDialogCallback
	{
		public void onConfirm();
		public void onCancel();
	}
	

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tipdlgok:
		{
			if(dialog != null)
				dialog.dismiss();
			if(callback != null)
				callback.onConfirm();
		}
			break;
			
		default:
			break;
		}
	}
	


}
