/*
 * Shows a bitmap under a matrix built from two parts. mBaseMatrix fits the bitmap into the view
 * and is recomputed for each new bitmap and each layout change. mSuppMatrix collects the user's
 * pans, pinch zooms and rotations. Each pan, zoom and rotation ends in center(), which pushes the
 * image back inside getBoundsRect and then calls applyMatrix. applyMatrix combines both matrices,
 * hands the result to ImageView and reports a copy to the callback.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可用手指拖动、双指缩放、按 90 度旋转的图片控件。
 * 显示矩阵 = 基准矩阵（图片适配控件的缩放和居中）再接上用户的操作矩阵（缩放、平移、旋转）。
 */
public class ViewTouchImage extends ImageView {

	/**
	 * 显示矩阵改变时回调，参数是新的显示矩阵
	 */
	public interface IMatrixChangeCallback {
		void onMatrixChange(Matrix matrix);
	}

	/**
	 * Upper limit on the user's zoom, measured on mSuppMatrix alone, so it is relative to the
	 * fitted size.
	 */
	private static final float MAX_ZOOM = 4f;

	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	protected Bitmap mBitmap;
	/**
	 * Raw sum of every rotate() argument; it can be negative or over 360, and getDisplayedRotation
	 * normalises it.
	 */
	private int mRotation;
	private IMatrixChangeCallback mMatrixChangeCallback;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ViewTouchImage(Context context) {
		this(context, null);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the image with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center(true, true);
				return true;
			}
		});
	}

	public void setMatrixChangeCallback(IMatrixChangeCallback callback) {
		mMatrixChangeCallback = callback;
	}

	public Matrix getSuppMatrix() {
		// Returns the live matrix, not a copy; changes to it show only after applyMatrix runs
		// again.
		return mSuppMatrix;
	}

	public Matrix getBaseMatrix() {
		return mBaseMatrix;
	}

	/**
	 * 当前旋转角度，0、90、180 或 270
	 */
	public int getDisplayedRotation() {
		// Example: mRotation −90 gives ((−90 % 360) + 360) % 360 = 270.
		return ((mRotation % 360) + 360) % 360;
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the base fit first and the user's changes after it.
		mDisplayMatrix.postConcat(mSuppMatrix);
		// The same instance is reused on every call; anyone who keeps it must copy it, as
		// applyMatrix does for the callback.
		return mDisplayMatrix;
	}

	/**
	 * 换图并重算基准矩阵；resetSupp 为 true 时同时清掉用户的缩放、平移和旋转
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (resetSupp) {
			mSuppMatrix.reset();
			mRotation = 0;
		}
		mBaseMatrix.reset();
		// Before the first layout the size is 0, so the base stays identity until onLayout
		// computes it.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			getProperBaseMatrix(bitmap, mBaseMatrix);
		}
		applyMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a changed layout refits, so repeated layout passes keep the current base.
		if (changed && mBitmap != null) {
			getProperBaseMatrix(mBitmap, mBaseMatrix);
			applyMatrix();
		}
	}

	/**
	 * 基准矩阵：整张图放进控件并居中
	 */
	protected void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// min gives fit: a 2000×1000 bitmap in a 1000×1000 area is scaled by 0.5 to 1000×500 and
		// moved 250 px down.
		float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
	}

	/**
	 * 图片要放在其中的区域（控件坐标），默认是整个控件
	 */
	protected RectF getBoundsRect() {
		return new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
	}

	/**
	 * 图片当前在控件里占的区域（控件坐标）
	 */
	protected RectF getDisplayRect() {
		// Requires mBitmap to be non-null; center() and the crop subclass check that first.
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		// The matrix maps into the content area, so padding is added to reach view coordinates,
		// the same ones getBoundsRect uses.
		rect.offset(getPaddingLeft(), getPaddingTop());
		return rect;
	}

	/**
	 * 图片比区域小的方向上居中，比区域大的方向上把露出的空边推回去
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmap == null) {
			return;
		}
		RectF rect = getDisplayRect();
		RectF bounds = getBoundsRect();
		float deltaX = 0;
		float deltaY = 0;
		if (horizontal) {
			if (rect.width() < bounds.width()) {
				// Example: with bounds 0..1000, an image at 200..800 is narrower and moves by 500
				// − 500 = 0; an image at 100..1300 is wider with a gap on the left and moves by
				// −100.
				deltaX = bounds.centerX() - rect.centerX();
			} else if (rect.left > bounds.left) {
				deltaX = bounds.left - rect.left;
			} else if (rect.right < bounds.right) {
				deltaX = bounds.right - rect.right;
			}
		}
		if (vertical) {
			if (rect.height() < bounds.height()) {
				deltaY = bounds.centerY() - rect.centerY();
			} else if (rect.top > bounds.top) {
				deltaY = bounds.top - rect.top;
			} else if (rect.bottom < bounds.bottom) {
				deltaY = bounds.bottom - rect.bottom;
			}
		}
		// Runs even when both deltas are zero, so applyMatrix and the callback fire after every
		// call.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		applyMatrix();
	}

	/**
	 * 绕区域中心旋转 degrees 度（正数顺时针）
	 */
	public void rotate(int degrees) {
		if (mBitmap == null) {
			return;
		}
		RectF bounds = getBoundsRect();
		// Turns about the bounds centre, and center() then pulls back any edge left uncovered.
		mSuppMatrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
		mRotation += degrees;
		center(true, true);
	}

	/**
	 * 以 (focusX, focusY) 为中心缩放，操作矩阵的缩放限制在 1 到 4 倍之间
	 */
	final void zoomBy(float factor, float focusX, float focusY) {
		float current = getScale(mSuppMatrix);
		// Example: current 3.5 with factor 1.5 asks for 5.25, which is clamped to 4, so the factor
		// applied becomes 4 / 3.5 ≈ 1.14.
		float target = Math.max(1f, Math.min(current * factor, MAX_ZOOM));
		factor = target / current;
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		center(true, true);
	}

	/**
	 * 矩阵的缩放倍数（旋转过也算得对）
	 */
	protected static float getScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// After a 90-degree turn at scale 2, MSCALE_X is 0 and MSKEW_Y is 2, so the hypotenuse
		// still gives 2.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	protected void applyMatrix() {
		Matrix matrix = getImageViewMatrix();
		setImageMatrix(matrix);
		if (mMatrixChangeCallback != null) {
			// Passing a copy keeps the receiver from changing the shared display matrix.
			mMatrixChangeCallback.onMatrixChange(new Matrix(matrix));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			// Without a bitmap, touches fall back to ImageView's default handling.
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		// While a pinch is in progress the pan detector is skipped, so two fingers zoom without
		// also dragging.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Once a bitmap is set, every event is reported as consumed.
		return true;
	}
}
