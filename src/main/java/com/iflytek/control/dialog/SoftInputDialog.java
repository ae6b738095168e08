/*
 * Dialog with no title and a transparent window that pans above the soft keyboard; the back key
 * takes the base class's path.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.phoneshow.R;

public final class SoftInputDialog extends Dialog {

	public SoftInputDialog(Context context) {
		super(context, R.style.ListDialog_Theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		// Pan mode moves the window instead of resizing it when the keyboard opens, keeping the
		// focused field visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
		}
		return super.onKeyDown(keyCode, event);
	}

}
