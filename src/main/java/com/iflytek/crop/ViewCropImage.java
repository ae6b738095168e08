/*
 * Shows a bitmap behind a centred crop rectangle, darkens the area around that rectangle, and
 * renders whatever lies inside it into a new bitmap. The rectangle comes from the getBoundsRect
 * override, which onDraw and getCroppedBitmap both read, so the size setters change the mask and
 * the crop output together. Image state lives in the inherited rotatedBitmap, baseMatrix and
 * suppMatrix. showBitmapWithMatrix and rotateImage pass a new RotatedBitmap to the inherited
 * apply. getCroppedBitmap replays the display matrix onto an offscreen canvas. The cropped and
 * locked flags only switch off the mask drawing and touch handling.
 */
package com.iflytek.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 裁剪控件：控件中间有固定大小的裁剪框，框外压暗；图片可拖动、缩放、旋转，始终盖满裁剪框。
 * getCroppedBitmap 取出框内的图。
 */
public class ViewCropImage extends MatrixLoader {

    /**
     * Crop size in pixels; 0 or less means the full view dimension is used instead.
     */
    private int cropRectWidth;
    private int cropRectHeight;
    /** 已是裁剪结果：不再画裁剪框 */
    private boolean cropped = false;
    /** 不再响应手势 */
    private boolean locked = false;

    /**
     * Translucent black drawn over the four bands outside the crop rectangle.
     */
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewCropImage(Context context) {
        this(context, null);
    }

    public ViewCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
    }

    public void setCropRectWidth(int width) {
        cropRectWidth = width;
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    public void setCropRectHeight(int height) {
        cropRectHeight = height;
        postInvalidate();
    }

    /**
     * cropped：显示的已是裁剪结果，不画裁剪框；lockTouch：不再响应拖动缩放
     */
    public void setCropState(boolean cropped, boolean lockTouch) {
        this.cropped = cropped;
        this.locked = lockTouch;
        invalidate();
    }

    /**
     * 裁剪框（控件坐标）；未设大小时为整个控件，且不超出控件
     */
    @Override
    protected RectF getBoundsRect() {
        // Example: in a 1080x1920 view with a 2000x600 crop size, w is clamped to 1080 and h is
        // 600, giving left 0 and top (1920-600)/2 = 660.
        float w = cropRectWidth > 0 ? Math.min(cropRectWidth, getWidth()) : getWidth();
        float h = cropRectHeight > 0 ? Math.min(cropRectHeight, getHeight()) : getHeight();
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * 按给定的旋转角和操作矩阵显示图片（恢复上次的裁剪位置）；基准矩阵按当前的图、旋转角和裁剪框重算，base 不再套用
     */
    public void showBitmapWithMatrix(final Bitmap bitmap, final Matrix supp, final int rotation, final Matrix base) {
        // Before layout the width is 0 and the bounds would be empty, so the call re-posts itself
        // to the UI queue until the view has a width.
        if (getWidth() <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    showBitmapWithMatrix(bitmap, supp, rotation, base);
                }
            });
            return;
        }
        RotatedBitmap rb = new RotatedBitmap(bitmap);
        rb.rotation = rotation;
        apply(rb, true);
        // supp is copied in after apply so that the saved pan and zoom is what remains, and
        // keepInBounds runs before the result reaches the view.
        suppMatrix.set(supp);
        keepInBounds();
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * 旋转 degrees 度（90 的倍数），重新铺满裁剪框
     */
    public void rotateImage(int degrees) {
        if (rotatedBitmap.bitmap == null) {
            return;
        }
        RotatedBitmap rb = new RotatedBitmap(rotatedBitmap.bitmap);
        // The double modulo keeps the angle in 0..359 for negative input: 90 plus -180 gives -90,
        // then (-90 % 360 + 360) % 360 = 270.
        rb.rotation = ((rotatedBitmap.rotation + degrees) % 360 + 360) % 360;
        apply(rb, true);
    }

    /**
     * 当前的基准矩阵接上操作矩阵是否与 matrix 相同（用户未动过图片）
     */
    public boolean matchesMatrix(Matrix matrix) {
        // Works on a copy so postConcat does not alter baseMatrix; Matrix.equals compares the nine
        // values.
        Matrix current = new Matrix(baseMatrix);
        current.postConcat(suppMatrix);
        return current.equals(matrix);
    }

    /**
     * 取出裁剪框内的图：按原图分辨率输出（缩小显示时放大回去）
     */
    public Bitmap getCroppedBitmap() {
        if (rotatedBitmap.bitmap == null || rotatedBitmap.bitmap.isRecycled()) {
            return null;
        }
        RectF bounds = getBoundsRect();
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return null;
        }
        Matrix display = new Matrix(getDisplayMatrix());
        float scale = getScale(display);
        // The output is scaled up only when the image is shown shrunk: display scale 0.5 gives
        // outScale 2, so a 600x600 crop yields 1200x1200, while scale 1 or more keeps 1.
        float outScale = scale > 0 && scale < 1f ? 1f / scale : 1f;
        int outWidth = Math.round(bounds.width() * outScale);
        int outHeight = Math.round(bounds.height() * outScale);
        Bitmap result;
        try {
            // Running out of memory returns null, like the other failure cases.
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        // The translate must come before the scale: a point maps to (display point - crop origin)
        // * outScale, and reversing the order would scale the offset wrongly.
        display.postTranslate(-bounds.left, -bounds.top);
        display.postScale(outScale, outScale);
        Canvas canvas = new Canvas(result);
        // Black fills any part of the crop not covered by the image.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(rotatedBitmap.bitmap, display, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No mask or frame is drawn for a finished result or before any bitmap is set.
        if (cropped || rotatedBitmap.bitmap == null) {
            return;
        }
        RectF rect = getBoundsRect();
        // The top and bottom bands span the full width, and the side strips cover only rect.top to
        // rect.bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), rect.top, maskPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, maskPaint);
        canvas.drawRect(rect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed while locked, so the parent gets no gestures either.
        if (locked) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
