/*
 * Runs once after the user page's info header has been laid out. It records the header height,
 * derives how far the header may scroll, and passes the height to the ring list as its header
 * height.
 */
package com.iflytek.ui;

import android.view.ViewTreeObserver;

import com.iflytek.utility.DensityUtils;

final class UserMainPageLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final UserMainPageActivity activity;
	UserMainPageLayoutListener(UserMainPageActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		ViewTreeObserver observer = activity.infoLayout.getViewTreeObserver();
		// The listener stored in the activity is removed first, so these values are measured only
		// once.
		observer.removeGlobalOnLayoutListener(activity.globalLayoutListener);
		activity.savedScrollState = activity.infoLayout.getHeight();
		activity.savedSelectedTab = DensityUtils.dipToPx((float)0, activity);
		// The scroll limit is the converted 0 dp value minus the header height. Example: a 600 px
		// header and a converted value of 0 give -600.
		activity.headerScrollMax = activity.savedSelectedTab - activity.savedScrollState;
		if (activity.ringListEntity != null) {
			activity.ringListEntity.setListViewHeaderHeight(activity.savedScrollState);
		}
	}
}
