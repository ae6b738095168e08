/*
 * Turns the touch image view into a cropper by redefining the area the image must stay in.
 * getCropFrameRect computes a centred frame. The overridden getBoundsRect, getProperBaseMatrix and
 * center all work against that frame, so fitting, panning, zooming and rotating keep it covered.
 * onDraw lays a mask and outline over the image, and getCroppedBitmap redraws the bitmap with the
 * current display matrix into a frame-sized bitmap. The volatile size fields are read afresh each
 * time the frame is computed.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 裁剪用的图片控件：控件中间是裁剪框（宽高由 setCropRectWidth/Height 给出，不超过控件），
 * 框外压暗；图片始终铺满裁剪框，可拖动、缩放、旋转，getCroppedBitmap 取框内的图。
 */
public class ViewCropImage extends ViewTouchImage {

	/**
	 * Tolerance for float rounding in matrix entries, for example after several 90-degree
	 * rotations.
	 */
	private static final float EPSILON = 0.0001f;

	/**
	 * 可能在后台线程设置，这里只记下数值，下次换图、布局或绘制时生效
	 */
	private volatile int mCropWidth;
	private volatile int mCropHeight;
	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewCropImage(Context context) {
		this(context, null);
	}

	public ViewCropImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Black at 0x99 alpha: a translucent shade for the area outside the frame.
		mMaskPaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		// A 2 dp stroke converted to pixels, e.g. 6 px at density 3.
		mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setCropRectWidth(int width) {
		mCropWidth = width;
	}

	public void setCropRectHeight(int height) {
		mCropHeight = height;
	}

	/**
	 * 裁剪框在控件中的位置：没设宽度时取控件宽，没设高度时与宽相同，都不超过控件，居中
	 */
	public Rect getCropFrameRect() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int width = mCropWidth > 0 ? Math.min(mCropWidth, viewWidth) : viewWidth;
		// Example: a 1080×1920 view with no crop size set gives width 1080, height 1080 (the same
		// as the width), left 0 and top 420.
		int height = Math.min(mCropHeight > 0 ? mCropHeight : width, viewHeight);
		int left = (viewWidth - width) / 2;
		int top = (viewHeight - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	@Override
	protected RectF getBoundsRect() {
		// Narrowing the bounds to the frame makes the inherited center, rotate and zoom logic keep
		// the image over the frame rather than the whole view.
		return new RectF(getCropFrameRect());
	}

	/**
	 * 基准矩阵：图片刚好铺满裁剪框并对准框的中心
	 */
	@Override
	protected void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		Rect frame = getCropFrameRect();
		// max gives cover, not fit. A 2000×1000 bitmap in a 1080×1080 frame gets scale max(0.54,
		// 1.08) = 1.08, so it shows 2160×1080 and overflows sideways.
		float scale = Math.max(frame.width() / (float) bitmap.getWidth(), frame.height() / (float) bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		// Padding is subtracted because the image matrix maps into the content area, while the
		// frame is in view coordinates.
		matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f - getPaddingLeft(),
				frame.centerY() - bitmap.getHeight() * scale / 2f - getPaddingTop());
	}

	/**
	 * 先把图片放大到铺满裁剪框（旋转后宽高对调时可能不够），再推掉框内露出的空边
	 */
	@Override
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmap != null) {
			RectF rect = getDisplayRect();
			RectF bounds = getBoundsRect();
			if (rect.width() > 0 && rect.height() > 0
					&& (rect.width() < bounds.width() || rect.height() < bounds.height())) {
				// Example: a 1080×600 frame exactly covered, then rotated 90 degrees, shows
				// 600×1080; factor max(1.8, 0.56) = 1.8 makes it 1080×1944, covering the frame
				// again.
				float factor = Math.max(bounds.width() / rect.width(), bounds.height() / rect.height());
				mSuppMatrix.postScale(factor, factor, bounds.centerX(), bounds.centerY());
			}
		}
		// Runs after the upscale, so the edges pushed back are those of the enlarged image.
		super.center(horizontal, vertical);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect frame = getCropFrameRect();
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, frame.top, mMaskPaint);
		canvas.drawRect(0, frame.bottom, width, height, mMaskPaint);
		// The left and right strips span only the frame's height, so they do not overlap the top
		// and bottom strips and darken the corners twice.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mMaskPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mMaskPaint);
		canvas.drawRect(frame, mFramePaint);
	}

	/**
	 * 按当前的显示矩阵取出裁剪框里的图，大小与裁剪框相同；没有图时返回 null
	 */
	public Bitmap getCroppedBitmap() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return null;
		}
		Rect frame = getCropFrameRect();
		if (frame.width() <= 0 || frame.height() <= 0) {
			return null;
		}
		Bitmap cropped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		// Moves the frame's top-left to the bitmap origin, adding padding back because the display
		// matrix maps into the content area.
		canvas.translate(getPaddingLeft() - frame.left, getPaddingTop() - frame.top);
		canvas.concat(getImageViewMatrix());
		// Bitmap filtering smooths the result when the matrix scales or rotates.
		canvas.drawBitmap(mBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return cropped;
	}

	/**
	 * 矩阵是否只有平移：不缩放、不旋转、不错切
	 */
	public boolean isIdentityTranslation(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only the scale and skew entries are checked, each within EPSILON; the translation and
		// perspective entries are ignored.
		return Math.abs(values[Matrix.MSCALE_X] - 1f) < EPSILON && Math.abs(values[Matrix.MSCALE_Y] - 1f) < EPSILON
				&& Math.abs(values[Matrix.MSKEW_X]) < EPSILON && Math.abs(values[Matrix.MSKEW_Y]) < EPSILON;
	}
}
