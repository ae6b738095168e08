/*
 * Spins the image endlessly about its own centre while the view is attached and visible, and
 * clears the animation when it is detached or hidden. The frame count and period are read once
 * from layout attributes in the constructor. startRotate builds a new rotation each time it is
 * called, and the attach, detach and visibility callbacks decide when it starts or stops.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.iflytek.ringdiyclient.R;

/**
 * 逐帧旋转的加载图：图片分 frameCount 格，每 duration 毫秒转一圈，显示时自动转动。
 */
public class ProgressView extends ImageView {

	private final int mFrameCount;
	private final int mDuration;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
		// If the layout gives no frameCount or duration, the defaults are 12 frames and 1000 ms
		// per turn.
		mFrameCount = a.getInt(R.styleable.ProgressView_frameCount, 12);
		mDuration = a.getInt(R.styleable.ProgressView_duration, 1000);
		a.recycle();
	}

	private void startRotate() {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(mDuration);
		rotate.setRepeatCount(Animation.INFINITE);
		// The frame count is passed to StepInterpolator together with this view.
		rotate.setInterpolator(new StepInterpolator(this, mFrameCount));
		startAnimation(rotate);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached while hidden does not spin yet; onVisibilityChanged starts it once the
		// view is shown.
		if (getVisibility() == View.VISIBLE) {
			startRotate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The infinite animation is cleared before detaching, so it does not keep running on a
		// view that is off the window.
		clearAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Visibility changes of ancestors also arrive here with changedView set to that ancestor;
		// only this view's own change starts or clears the rotation.
		if (changedView == this) {
			if (visibility == View.VISIBLE) {
				startRotate();
			} else {
				clearAnimation();
			}
		}
	}
}
