/*
 * Circular progress view that draws a faint full ring. On top it draws an arc from the top of the
 * circle, sized by mMainProgress out of maxProgress; in fill mode this is a pie wedge set inside
 * the ring. Styled attributes supply the max, fill flag, stroke width, color and inner gap.
 * ProgressState holds a weak reference to the view and a handler, and its start and stop post or
 * remove the timer message. The timer is stopped when the view is detached.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ringdiyclient.R;

import java.lang.ref.WeakReference;

/**
 * 圆形进度条：按 mainProgress/maxProgress 画圆弧（fill 为 true 时画扇形）。
 * 可自行每 delay 毫秒递增进度，或从 progressSource 读取播放进度。
 */
public class CircleProgress extends View {

	/** 进度来源，如播放器 */
	public interface ProgressSource {
		int getCurProgressInMilli();

		int getMaxProgressInMilli();
	}

	/** 定时刷新进度的状态，只弱引用进度条 */
	static final class ProgressState {
		/**
		 * A weak reference, so a pending handler message does not keep a detached view in memory.
		 */
		final WeakReference<CircleProgress> progressRef;
		final Handler handler;
		boolean running;
		int progress;
		int delay;

		ProgressState(CircleProgress view) {
			progressRef = new WeakReference<CircleProgress>(view);
			handler = new ProgressHandler(this);
		}

		void start(int delayMillis) {
			// Stopping first clears any message from an earlier start, so two timer chains never
			// run at once.
			stop();
			delay = delayMillis;
			progress = 0;
			running = true;
			handler.sendEmptyMessage(16);
		}

		void stop() {
			running = false;
			handler.removeMessages(16);
		}
	}

	int maxProgress = 100;
	ProgressSource progressSource;
	private int mMainProgress;
	private final boolean mFill;
	private final int mPaintWidth;
	private final int mInsideInterval;
	private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final ProgressState mState = new ProgressState(this);

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		maxProgress = a.getInteger(R.styleable.CircleProgressBar_max, 100);
		mFill = a.getBoolean(R.styleable.CircleProgressBar_fill, false);
		mPaintWidth = a.getDimensionPixelSize(R.styleable.CircleProgressBar_Paint_Width, 4);
		int color = a.getColor(R.styleable.CircleProgressBar_Paint_Color, Color.WHITE);
		mInsideInterval = a.getDimensionPixelSize(R.styleable.CircleProgressBar_Inside_Interval, 0);
		a.recycle();
		mProgressPaint.setColor(color);
		mProgressPaint.setStrokeWidth(mPaintWidth);
		mProgressPaint.setStyle(mFill ? Paint.Style.FILL : Paint.Style.STROKE);
		// The background ring reuses the progress color at alpha 0x40, about a quarter of full
		// opacity.
		mBackPaint.setColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
		mBackPaint.setStrokeWidth(mPaintWidth);
		mBackPaint.setStyle(Paint.Style.STROKE);
	}

	/** 设置进度来源并开始每 delayMillis 毫秒刷新；source 为空时自行递增 */
	public void startProgress(ProgressSource source, int delayMillis) {
		progressSource = source;
		mState.start(delayMillis);
	}

	public void setMainProgress(int progress) {
		// Clamped to 0..maxProgress: with max 100, 150 becomes 100 and -5 becomes 0.
		mMainProgress = Math.max(0, Math.min(progress, maxProgress));
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		mState.stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 取宽高中较小者，保持正圆
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the stroke width keeps the stroke inside the view; e.g. width 4 on a 100 px square
		// with no padding gives an oval from 2 to 98.
		float inset = mPaintWidth / 2f + (mFill ? mInsideInterval : 0);
		mOval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		if (!mFill) {
			canvas.drawArc(mOval, 0, 360, false, mBackPaint);
		} else {
			// In fill mode the ring is drawn mInsideInterval further out than the wedge, leaving a
			// gap between them, and the oval is then restored for the wedge.
			mOval.inset(-mInsideInterval, -mInsideInterval);
			canvas.drawArc(mOval, 0, 360, false, mBackPaint);
			mOval.inset(mInsideInterval, mInsideInterval);
		}
		if (maxProgress > 0 && mMainProgress > 0) {
			// Example: progress 25 of 100 sweeps 90 degrees clockwise from -90, which is the top.
			float sweep = 360f * mMainProgress / maxProgress;
			canvas.drawArc(mOval, -90, sweep, mFill, mProgressPaint);
		}
	}
}
