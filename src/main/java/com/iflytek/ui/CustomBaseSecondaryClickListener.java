/*
 * Click listener that hands the click to the activity's onSettled().
 */
package com.iflytek.ui;

import android.view.View;

final class CustomBaseSecondaryClickListener implements View.OnClickListener {
	final CustomBaseActivity activity;
	CustomBaseSecondaryClickListener(CustomBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.onSettled();
	}
}
