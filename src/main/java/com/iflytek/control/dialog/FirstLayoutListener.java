/*
 * Global layout listener that holds a SetRingtoneSuccessDialog and a flag. The flag starts true
 * and is cleared on the first layout pass; later passes change nothing.
 */
package com.iflytek.control.dialog;

import android.view.ViewTreeObserver;

final class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SetRingtoneSuccessDialog dialog;
	boolean firstLayout;

	FirstLayoutListener(SetRingtoneSuccessDialog dialog) {
		this.dialog = dialog;
		firstLayout = true;
	}

	@Override
	public void onGlobalLayout() {
		if (firstLayout) {
			firstLayout = false;
		}

	}
}
