/*
 * Handles the guide pages shown on the splash screen. The start button enters the home screen, and
 * the clause link opens the service agreement in a web view.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.guide.GuidePageAdapter;

final class SplashGuideListener implements GuidePageAdapter.GuideActionListener {
	final SplashActivity activity;
	final GuidePageAdapter guide;
	SplashGuideListener(SplashActivity activity, GuidePageAdapter guide) {
		this.activity = activity;
		this.guide = guide;
	}
	@Override
	public final void onStartClicked(boolean isExitApp) {
		// Nothing happens unless isExitApp is true. The home screen is entered and the guide is
		// marked as shown before the guide bitmap is freed.
		if (isExitApp) {
			activity.enterHome();
			activity.markGuideShown();
			if (guide.guideBitmap != null && !guide.guideBitmap.isRecycled()) {
				// The bitmap is set to null after being recycled, so a later click won't recycle
				// it twice or draw a recycled bitmap.
				guide.guideBitmap.recycle();
				guide.guideBitmap = null;
			}
		}
	}
	@Override
	public final void onClauseClicked() {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("key_title", "酷音铃声服务协议");
		// The agreement URL comes from the clause string resource, and the screen opens with the
		// activity's left-push enter and right-push exit animations.
		intent.putExtra("url", activity.getString(R.string.clause));
		activity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}
}
