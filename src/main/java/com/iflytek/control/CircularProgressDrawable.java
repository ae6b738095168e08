/*
 * Drawable that paints a ring sized from its bounds in three passes. It draws a full circle in
 * normalColor, then a clockwise arc in selectedColor from the top covering the progress fraction,
 * then an optional filled center disc. A single Paint is reconfigured for each pass.
 */
package com.iflytek.control;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 圆形进度图：底圈用normalColor，已完成的弧用selectedColor，中心圆用centerColor。
 * progress 取 0~1，可用属性动画 "progress" 驱动。
 */
public class CircularProgressDrawable extends Drawable {

	/** 构造参数 */
	public static class Builder {
		public int size;
		/** 圆环外径占size的比例 */
		public float circleScale = 0.9f;
		public int normalColor;
		public int selectedColor;
		public int centerColor;
	}

	private final int mSize;
	private final float mCircleScale;
	private final int mNormalColor;
	private final int mSelectedColor;
	private final int mCenterColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();
	private float mProgress;

	public CircularProgressDrawable(int size, float circleScale, int normalColor, int selectedColor, int centerColor) {
		mSize = size;
		mCircleScale = circleScale;
		mNormalColor = normalColor;
		mSelectedColor = selectedColor;
		mCenterColor = centerColor;
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Example: 100x100 bounds with scale 0.9 give outer radius 45, stroke 4.5 and a stroke
		// center radius of 42.75, so the stroke's outer edge lands at 45.
		float outerRadius = Math.min(bounds.width(), bounds.height()) / 2f * mCircleScale;
		float strokeWidth = outerRadius / 10f;
		float radius = outerRadius - strokeWidth / 2f;
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(mNormalColor);
		canvas.drawArc(mArcRect, 0, 360, false, mPaint);

		mPaint.setColor(mSelectedColor);
		// Progress is clamped here, so 1.5 draws a full circle, -0.2 draws nothing and 0.5 sweeps
		// 180 degrees.
		canvas.drawArc(mArcRect, -90, 360 * Math.max(0f, Math.min(1f, mProgress)), false, mPaint);

		// A center color of 0 skips the disc; otherwise the disc radius is one stroke width inside
		// the ring's center line, e.g. 38.25 in the case above.
		if (mCenterColor != 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mCenterColor);
			canvas.drawCircle(cx, cy, radius - strokeWidth, mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the fixed size given at construction and does not depend on
		// circleScale.
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
