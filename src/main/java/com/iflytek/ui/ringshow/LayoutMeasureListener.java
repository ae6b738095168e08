/*
 * Takes the layout measurements that the detail view needs once the first layout pass is done. It
 * stores the flipper's screen position, the status bar height, the expanded center height and the
 * image height, then applies the full title height.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.iflytek.utility.ScreenUtils2;

final class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {

	LayoutMeasureListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	@TargetApi(16)
	public final void onGlobalLayout() {
		// The listener removes itself first, so the measurements are taken only once. The API 16
		// method and the older one differ only in name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			fragment.flipperContainer.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
		else
			fragment.flipperContainer.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		int location[] = new int[2];
		fragment.flipperContainer.getLocationOnScreen(location);
		fragment.scrollOffset = location[1];
		fragment.statusBarHeight = ScreenUtils2
				.getStatusBarHeight(fragment.mActivity);
		fragment.expandedHeight = fragment.centerLayout.getHeight();
		int screenHeight = ScreenUtils2.getScreenHeight(fragment.mActivity);
		// For example, with a screen height of 1920 and collapsedHeight 120, the result is (1920 −
		// 120) / 2 = 900. Integer division drops any half pixel.
		fragment.imageHeight = (screenHeight - fragment.collapsedHeight) / 2;
		// This runs last, after all of the heights above have been stored.
		fragment.applyFullTitleHeight();
	}
}
