/*
 * Base dialog with no title and a transparent window that gives subclasses a hook on a back-key
 * press. The normal back handling still runs afterwards.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;

import com.iflytek.phoneshow.R;

public class KeyBackDialog extends Dialog {

	public KeyBackDialog(Context context) {
		super(context, R.style.ListDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			onBackKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Does nothing here; subclasses override it.
	 */
	protected void onBackKeyPressed()
	{
	}

}
