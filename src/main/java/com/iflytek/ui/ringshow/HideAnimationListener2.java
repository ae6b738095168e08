/*
 * Finishes the hide animation of the full-screen detail view. It swaps the full title bar back for
 * the normal title and bottom bars, and it restores the window from full-screen mode. It mirrors
 * ShowAnimationListener2.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

final class HideAnimationListener2 implements Animation.AnimationListener {

	HideAnimationListener2(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// These visibility changes wait for the animation's end, so the full title bar stays
		// visible while the animation is running.
		fragment.fulltitleLayout.setVisibility(View.GONE);
		fragment.bottomLayout.setVisibility(View.VISIBLE);
		fragment.titleLayout.setVisibility(View.VISIBLE);
		// The full-screen button comes back only while a ring is playing. Otherwise its visibility
		// is left as it was.
		if (fragment.isPlayingRing())
			fragment.fullScreenButton.setVisibility(View.VISIBLE);
		// Leave full screen (FLAG_FULLSCREEN, FLAG_LAYOUT_NO_LIMITS).
		WindowManager.LayoutParams layoutparams = fragment.mActivity.getWindow()
				.getAttributes();
		// This clears only the FLAG_FULLSCREEN bit.
		layoutparams.flags = layoutparams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// The changed attributes take effect only once they are written back with setAttributes.
		fragment.mActivity
				.getWindow().setAttributes(layoutparams);
		// The no-limits flag is cleared separately through clearFlags, after the full-screen bit
		// is applied.
		fragment.mActivity
				.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
