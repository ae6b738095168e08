/*
 * A transparent SurfaceView placed on top of the window that shows a ring whose radius follows the
 * recognizer volume. setTarget maps volume 0 to the 60 dp minimum radius and 20 to the 140 dp
 * maximum. startRecord draws a filled band plus an outline at the current radius, then moves that
 * radius one step toward the target, so successive frames grow or shrink smoothly. clearSurface
 * wipes the surface by locking, clearing and posting its canvas.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DensityUtils;

public class RecordSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	SurfaceHolder holder;
	Canvas mCanvas;

	int mStartRadius = 100;
	int mMaxmRadiusOut = 400;
	float mOutSideCircelStep;
	boolean mOutSideAnimation;
	Paint mOutSideCirclePaint;
	private int mWidth = 0;
	private int mHeight = 0;
	private float mCurRecordingRadius;
	private float mTargetRadius;
	/**
	 * One fourteenth of the range between minimum and maximum radius: with 120 px and 280 px this
	 * is 160 / 14 ≈ 11.43 px per frame.
	 */
	float mRecordingRadiusStep;
	private int mWaveStrokeWidth;
	private int mWaveStrokeColor;
	private int mWaveStrokeColor2;

	private float mMin_radius = 0;

	/**
	 * Inner edge of the filled band drawn by startRecord.
	 */
	private int mCenterRecordRadius;

	public RecordSurfaceView(Context context) {
		super(context);
		mContext = context;
		initSurfaceView();
	}

	public RecordSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSurfaceView();

	}

	private Context mContext;
	private Paint mGradientPaint;
	private Paint mGradientPaint2;

	private void initSurfaceView() {
		mOutSideCirclePaint = new Paint();
		mOutSideCirclePaint.setAntiAlias(true);
		mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
		mOutSideCirclePaint.setStrokeWidth(DensityUtils.dipToPx(1, mContext));
		mOutSideCirclePaint.setStyle(Paint.Style.STROKE);

		mGradientPaint = new Paint();
		mGradientPaint.setAntiAlias(true); // 抗锯齿
		mGradientPaint.setStyle(Paint.Style.STROKE);

		mGradientPaint2 = new Paint();
		mGradientPaint2.setAntiAlias(true); // 抗锯齿
		mGradientPaint2.setStyle(Paint.Style.STROKE);

		holder = getHolder();
		holder.addCallback(this);
		// Top Z order plus a translucent format lets cleared pixels show the layout behind the
		// surface.
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		mMin_radius = DensityUtils.dipToPx(60, mContext);
		mCenterRecordRadius = DensityUtils.dipToPx(40, mContext);
		mMaxmRadiusOut = DensityUtils.dipToPx(140, mContext);
		mWaveStrokeWidth = DensityUtils.dipToPx(0.5f, mContext);
		mWaveStrokeColor = Color.parseColor("#e0e0e0");
		mWaveStrokeColor2 = Color.parseColor("#f5f5f5");
		mRecordingRadiusStep = (mMaxmRadiusOut - mMin_radius) / 14.0f;
		resetState();

		initStatus();
	}

	/**
	 * Width and height are read at call time; in the constructor they are still 0, so
	 * drawOutCircleAnination calls this again once the view has been laid out.
	 */
	public void initStatus() {
		mWidth = getWidth();
		mHeight = getHeight();
		mCurRecordingRadius = mMin_radius;
	}

	/**
	 * Scales a size given for a 1080-pixel-wide screen: on a 720-pixel screen, 300 becomes 720 *
	 * 300 / 1080 = 200.
	 */
	public int getAdaptSize(int size) {
		return getScreenWidth(mContext) * size / 1080;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Each call refreshes the size and radius, then runs startCircleOut on a new thread.
	 */
	public void drawOutCircleAnination(final float centerX, final float centerY, final int max_radius) {
		initStatus();
		new Thread(new Runnable() {

			@Override
			public void run() {
				startCircleOut();
			}
		}).start();

	}

	/**
	 * 外圈的动画；
	 */
	final void startCircleOut() {

	}

	/**
	 * 画一个实心的圆
	 */
	final void startCircleInner() {

	}

	final void startRecord() {
		if (mCurRecordingRadius <= 0)
			return;

		mGradientPaint.setStrokeWidth(mWaveStrokeWidth);
		mGradientPaint.setColor(mWaveStrokeColor);

		// The stroke width equals the band thickness and the circle is drawn at the band's
		// midpoint radius, so the stroke fills exactly from mCenterRecordRadius out to
		// mCurRecordingRadius.
		mGradientPaint2.setStrokeWidth(mCurRecordingRadius - mCenterRecordRadius);
		mGradientPaint2.setColor(mWaveStrokeColor2);

		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCenterRecordRadius + (mCurRecordingRadius - mCenterRecordRadius) / 2,
				mGradientPaint2);
		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCurRecordingRadius, mGradientPaint);
		// 半径逐步逼近目标半径
		if (mCurRecordingRadius + mRecordingRadiusStep <= mTargetRadius) {
			// With current 120, step 11.43 and target 200, the radius becomes 131.43 on this
			// frame.
			mCurRecordingRadius = mCurRecordingRadius + mRecordingRadiusStep;
		} else if (mCurRecordingRadius - mRecordingRadiusStep >= mTargetRadius) {
			mCurRecordingRadius = mCurRecordingRadius - mRecordingRadiusStep;
		} else {
			// Once within one step of the target, the radius snaps to it, which stops the radius
			// from oscillating around the target.
			mCurRecordingRadius = mTargetRadius;
		}

	}

	public void setTarget(int volume) {
		// Computed in float: volume 10 gives the midpoint, and volumes above 20 go past the
		// maximum radius.
		mTargetRadius = mMin_radius + (mMaxmRadiusOut - mMin_radius) * volume / 20;
	}

	private void resetState() {
		mCurRecordingRadius = mMin_radius;
	}

	public boolean ismOutSideAnimation() {
		return mOutSideAnimation;
	}

	public void setmOutSideAnimation(boolean mOutSideAnimation) {
		this.mOutSideAnimation = mOutSideAnimation;
	}

	public void clearSurface() {
		try {
			// lockCanvas returns null while the surface is not ready, in which case nothing is
			// cleared. Exceptions are only printed.
			mCanvas = holder.lockCanvas(); // 锁定当前SurfaceView的Canvas
			if (mCanvas != null) {
				// CLEAR mode makes every pixel transparent whatever the color given.
				mCanvas.drawColor(Color.parseColor("#00000000"), PorterDuff.Mode.CLEAR);
				holder.unlockCanvasAndPost(mCanvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
