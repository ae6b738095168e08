/*
 * Click listener that closes the custom screen, typically bound to its back control.
 */
package com.iflytek.ui;

import android.view.View;

final class CustomBaseBackListener implements View.OnClickListener {
	final CustomBaseActivity activity;
	CustomBaseBackListener(CustomBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.closeScreen();
	}
}
