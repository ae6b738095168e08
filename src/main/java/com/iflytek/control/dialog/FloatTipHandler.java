/*
 * Hides the floating tip when its delayed message arrives, and skips the view once hideTip has
 * cleared it.
 */
package com.iflytek.control.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FloatTipHandler extends Handler {
	FloatTipHandler(FloatTipView v) {
		owner = v;
	}
	
	private FloatTipView owner;
	
	@Override
	public void handleMessage(Message msg) {
		if (owner.tipView != null) {
			owner.tipView.setVisibility(View.INVISIBLE);
		}
	}
}
