/*
 * Clips the image to a rounded rectangle on every draw and can play a one-shot scale pulse. The
 * two-argument constructor reads the radius and pulse size from styled attributes. The
 * one-argument constructor keeps the defaults: -1 for the radius and DEF_RATE for the pulse.
 */
package com.iflytek.phoneshow.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import com.iflytek.phoneshow.R;

/**
 * 圆角（round 为圆角半径，不设时画成圆形）的 ImageView，oscillate() 让它按 rate 倍幅度缩放摆动一次
 */
public class RoundImageView extends ImageView {

	private static final float DEF_RATE = 1.2f;

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	/**
	 * A negative value means no fixed radius, and onDraw then uses half the shorter content side.
	 */
	private float mRound = -1;
	private float mRate = DEF_RATE;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// index 0: phone_show_rate, index 1: phone_show_round (the hand-written R names no index constants)
		mRate = a.getFloat(0, DEF_RATE);
		mRound = a.getDimension(1, -1);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// Example: 100×60 content with mRound -1 gives radius 30, a pill shape; only square
		// content becomes a full circle.
		float radius = mRound < 0 ? Math.min(mRect.width(), mRect.height()) / 2f : mRound;
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// Saving and restoring around the clip keeps it from cutting whatever is drawn on this
		// canvas after the image.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}

	/**
	 * 放大到 rate 倍、再缩到同样幅度以下，最后回到原大小
	 */
	public void oscillate() {
		ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", 1f, mRate);
		ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", 1f, mRate);
		for (ObjectAnimator anim : new ObjectAnimator[] { x, y }) {
			anim.setDuration(600);
			// CycleInterpolator(1) maps time t to sin(2πt). With rate 1.2 the scale goes 1 → 1.2
			// at 150 ms → 1 at 300 ms → 0.8 at 450 ms → 1 at 600 ms.
			anim.setInterpolator(new CycleInterpolator(1));
			anim.start();
		}
	}
}
