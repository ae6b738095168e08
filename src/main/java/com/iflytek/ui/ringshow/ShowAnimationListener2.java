/*
 * Finishes the show animation of the full-screen detail view. It reveals the full title and
 * description, resets the scroll positions, fits the background slider, optionally starts playback
 * and switches the window to full-screen mode. It mirrors HideAnimationListener2.
 */
package com.iflytek.ui.ringshow;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.facebook.drawee.drawable.ScalingUtils;

final class ShowAnimationListener2 implements Animation.AnimationListener {

	ShowAnimationListener2(RingShowDetailViewEntity entity, boolean autoPlay) {
		this.fragment = entity;
		this.showControls = autoPlay;
	}

	final RingShowDetailViewEntity fragment;
	final boolean showControls;

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The animation is cleared so that centerLayout does not keep its animated transform after
		// the animation ends.
		fragment.centerLayout.clearAnimation();
		fragment.fulltitleLayout.setVisibility(View.VISIBLE);
		fragment.descLayout.setVisibility(View.VISIBLE);
		// The description and the comment list both return to the top, so the view always opens at
		// the start of its content.
		fragment.descScroll.scrollTo(0, 0);
		fragment.commentListView.setSelection(0);
		// The slider may still be null at this point, and then the scale and translation setup is
		// skipped.
		if (fragment.bgImageSlider != null) {
			fragment.bgImageSlider.setScaleType(ScalingUtils.ScaleType.FIT_XY);
			fragment.bgImageSlider.adjustTranslationRange();
		}
		// autoPlayRing runs only when the constructor flag asks for it.
		if (showControls)
			fragment.autoPlayRing();
		// Enter full screen (FLAG_FULLSCREEN, FLAG_LAYOUT_NO_LIMITS).
		WindowManager.LayoutParams layoutparams = fragment.mActivity.getWindow()
				.getAttributes();
		// OR-ing sets the FLAG_FULLSCREEN bit and leaves every other window flag unchanged.
		layoutparams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | layoutparams.flags;
		// The full-screen bit takes effect once the attributes are written back. The no-limits
		// flag is then added separately through addFlags.
		fragment.mActivity
				.getWindow().setAttributes(layoutparams);
		fragment.mActivity
				.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
