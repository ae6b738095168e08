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
		fragment.fulltitleLayout.setVisibility(View.GONE);
		fragment.bottomLayout.setVisibility(View.VISIBLE);
		fragment.titleLayout.setVisibility(View.VISIBLE);
		// The full-screen button comes back only while a ring is playing.
		if (fragment.isPlayingRing())
			fragment.fullScreenButton.setVisibility(View.VISIBLE);
		// Leave full screen (FLAG_FULLSCREEN, FLAG_LAYOUT_NO_LIMITS).
		WindowManager.LayoutParams layoutparams = fragment.mActivity.getWindow()
				.getAttributes();
		// 0xfffffbff is the complement of 0x400, so this clears only that bit.
		layoutparams.flags = layoutparams.flags & 0xfffffbff;
		fragment.mActivity
				.getWindow().setAttributes(layoutparams);
		fragment.mActivity
				.getWindow().clearFlags(0x200);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
