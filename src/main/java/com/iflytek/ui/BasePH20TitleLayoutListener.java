/*
 * Once the title bar has been laid out, sets the vertical offset for toasts from the title bar's
 * measured height, then unregisters itself so the listener runs only once.
 */
package com.iflytek.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.iflytek.control.ToastUtils;
import com.iflytek.utility.ViewAnimUtils;

final class BasePH20TitleLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final BasePH20Activity activity;
	BasePH20TitleLayoutListener(BasePH20Activity activity) {
		this.activity = activity;
	}
	@Override
	public final void onGlobalLayout() {
		int x_y[] = new int[2];

		if (activity.mTitleRootLayout != null) {
			// The listener is removed before the title bar is measured, so later layout passes
			// don't reset the offset again.
			ViewAnimUtils.removeOnGlobalLayoutListener(activity.mTitleRootLayout, this);
			activity.mTitleRootLayout.getLocationInWindow(x_y);
			String model = Build.MODEL;
			// On K-Touch models other than the U86, the title bar's window y position is added to
			// its height. Example: y 50 and height 96 give an offset of 146, where other devices
			// get 96.
			if (model.contains("K-Touch")
					&& !"K-Touch U86".equals(model)) {
				ToastUtils.setYOffset(x_y[1]
						+ activity.mTitleRootLayout.getHeight());
			} else {
				ToastUtils.setYOffset(activity.mTitleRootLayout.getHeight());
			}
		}
	}
}
