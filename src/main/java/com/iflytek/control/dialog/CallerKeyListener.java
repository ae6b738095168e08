/*
 * On a Back key-down in scene 1, records a cancel statistics event, choosing the login or
 * code-request event by the owner's codeShown. It always returns false, so the dialog still
 * handles Back itself.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.sunflower.FlowerCollector;

final class CallerKeyListener implements DialogInterface.OnKeyListener {
	
	final CallerInputDialog owner;
	
	CallerKeyListener(CallerInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (owner.scene == 1) {
				if (owner.codeShown) {
					FlowerCollector.onEvent(owner.context, "set_vipring_login_cancel");
				} else {
					FlowerCollector.onEvent(owner.context, "set_vipring_getsmscode_cancel");
					}
				}

		}
		return false;
	}
}
