/*
 * ImageView that draws its bitmap through a composed matrix and lets the user pan and pinch while
 * the picture still covers a bounds rectangle. apply stores the bitmap and rotation, rebuilds
 * baseMatrix to cover and center, optionally resets suppMatrix, and notifies the listener.
 * Gestures from ScaleGestureHandler change only suppMatrix and are then clamped by keepInBounds.
 * Layout changes rebuild baseMatrix but keep the user's zoom and pan.
 */
package com.iflytek.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按矩阵显示图片的控件：显示矩阵 = 图片自身的旋转矩阵、基准矩阵（铺满裁剪框并居中）、用户的缩放平移矩阵依次相接。
 * 控件尚未布局时，图片在布局后再套用（ApplyRunnable）。
 */
public class MatrixLoader extends ImageView implements CropGestureListener {

    /**
     * 图片套用后、基准与操作矩阵重新算好时回调
     */
    public interface MatrixResetListener {
        void onMatrixReset();
    }

    private static final float MAX_ZOOM = 4f;

    /**
     * baseMatrix fits the rotated bitmap to the bounds; suppMatrix holds the user's zoom and pan
     * on top of it.
     */
    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    /**
     * getDisplayMatrix returns this reused buffer, so callers must copy it if they keep it.
     */
    private final Matrix displayMatrix = new Matrix();
    protected final RotatedBitmap rotatedBitmap = new RotatedBitmap(null);
    protected MatrixResetListener matrixResetListener;
    private final GestureHandler gestureHandler;
    /** 图片已按当前尺寸套用 */
    private boolean applied = false;

    public MatrixLoader(Context context) {
        this(context, null);
    }

    public MatrixLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The listener is this view, so gesture callbacks arrive through onMove and onScale.
        gestureHandler = new ScaleGestureHandler(context);
        gestureHandler.setListener(this);
    }

    public void setMatrixChangeCallback(MatrixResetListener listener) {
        matrixResetListener = listener;
        // 图片已经套用过时立即回调，调用方拿到的是已算好的矩阵
        if (listener != null && applied && rotatedBitmap.bitmap != null) {
            listener.onMatrixReset();
        }
    }

    public Matrix getSuppMatrix() {
        return suppMatrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /**
     * 图片当前的旋转角度
     */
    public int getDisplayedRotation() {
        return rotatedBitmap.rotation;
    }

    /**
     * 显示 rotatedBmp；fitImage 为 true 时清掉用户的缩放平移。控件未布局时推迟到布局后。
     */
    final void apply(RotatedBitmap rotatedBmp, boolean fitImage) {
        // Before layout the view has no width, so the fit cannot be computed yet; the same call is
        // queued with post and runs again on a later message-loop pass.
        if (getWidth() <= 0) {
            applied = false;
            post(new ApplyRunnable(this, rotatedBmp, fitImage));
            return;
        }
        // Fields are copied into the view's own RotatedBitmap, so later changes to the argument do
        // not affect it.
        rotatedBitmap.bitmap = rotatedBmp.bitmap;
        rotatedBitmap.rotation = rotatedBmp.rotation;
        // Calls the superclass directly because the overridden setImageBitmap routes back into
        // apply.
        super.setImageBitmap(rotatedBitmap.bitmap);
        if (rotatedBitmap.bitmap != null) {
            computeBaseMatrix(baseMatrix);
        } else {
            baseMatrix.reset();
        }
        if (fitImage) {
            suppMatrix.reset();
        }
        applied = true;
        // The matrix is set only after baseMatrix and suppMatrix are final, and the listener runs
        // last so it reads the new values.
        setImageMatrix(getDisplayMatrix());
        if (matrixResetListener != null) {
            matrixResetListener.onMatrixReset();
        }
    }

    /**
     * 显示图片并清掉用户的缩放平移
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        showBitmap(bm, true);
    }

    public void showBitmap(Bitmap bm, boolean fitImage) {
        setBitmap(bm, fitImage);
    }

    public void setBitmap(Bitmap bm, boolean fitImage) {
        RotatedBitmap rb = new RotatedBitmap(bm);
        apply(rb, fitImage);
    }

    /**
     * 基准矩阵：旋转后的图片恰好盖满框（getBoundsRect）并居中；旋转矩阵绕整数中心转，转后的图未必从 (0,0) 起，先移回
     */
    protected void computeBaseMatrix(Matrix matrix) {
        RectF bounds = getBoundsRect();
        RectF turned = new RectF(0, 0, rotatedBitmap.bitmap.getWidth(), rotatedBitmap.bitmap.getHeight());
        // A rotation around the center can leave the rotated rectangle starting away from the
        // origin, for example with a negative left edge; the first translate below cancels that
        // offset.
        rotatedBitmap.createMatrix().mapRect(turned);
        float w = rotatedBitmap.getRotatedWidth();
        float h = rotatedBitmap.getRotatedHeight();
        matrix.reset();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Uses the larger ratio so both sides reach the bounds. With 1000x800 bounds and a 500x500
        // image the scale is 2, giving 1000x1000 with a top offset of -100 to center it.
        float scale = Math.max(bounds.width() / w, bounds.height() / h);
        matrix.postTranslate(-turned.left, -turned.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - w * scale) / 2f,
                bounds.top + (bounds.height() - h * scale) / 2f);
    }

    /**
     * 图片须盖满的区域（控件坐标），默认为整个控件
     */
    protected RectF getBoundsRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * 完整的显示矩阵
     */
    protected Matrix getDisplayMatrix() {
        // The order is rotation, then base, then the user matrix; postConcat applies each later
        // matrix after the earlier ones.
        displayMatrix.set(rotatedBitmap.bitmap != null ? rotatedBitmap.createMatrix() : new Matrix());
        displayMatrix.postConcat(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * 图片当前占的区域（控件坐标）
     */
    protected RectF getDisplayRect() {
        RectF rect = new RectF(0, 0, rotatedBitmap.bitmap.getWidth(), rotatedBitmap.bitmap.getHeight());
        getDisplayMatrix().mapRect(rect);
        return rect;
    }

    /**
     * 把露出的空边推回去，使图片始终盖满 getBoundsRect
     */
    protected void keepInBounds() {
        if (rotatedBitmap.bitmap == null) {
            return;
        }
        RectF rect = getDisplayRect();
        RectF bounds = getBoundsRect();
        float dx = 0;
        float dy = 0;
        // When one axis shows gaps on both sides, only the left or top gap is closed.
        if (rect.left > bounds.left) {
            dx = bounds.left - rect.left;
        } else if (rect.right < bounds.right) {
            dx = bounds.right - rect.right;
        }
        if (rect.top > bounds.top) {
            dy = bounds.top - rect.top;
        } else if (rect.bottom < bounds.bottom) {
            dy = bounds.bottom - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Uses the length of the first column, so a rotated matrix still reports its scale: a
     * 90-degree turn at 2x has MSCALE_X 0 and MSKEW_Y 2, giving 2.
     */
    protected static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public void onMove(float x, float y) {
        if (rotatedBitmap.bitmap == null) {
            return;
        }
        suppMatrix.postTranslate(x, y);
        keepInBounds();
        setImageMatrix(getDisplayMatrix());
    }

    @Override
    public void onScale(float x, float y, float dr) {
        if (rotatedBitmap.bitmap == null) {
            return;
        }
        float current = getScale(suppMatrix);
        // Total user zoom is clamped to the range 1 to 4. Current 3 and dr 2 give target 4, so the
        // factor is 4/3 around the gesture focus.
        float target = Math.max(1f, Math.min(current * dr, MAX_ZOOM));
        float factor = target / current;
        suppMatrix.postScale(factor, factor, x, y);
        keepInBounds();
        setImageMatrix(getDisplayMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when the bounds changed and an image was applied; suppMatrix is kept, so
        // the user's zoom survives relayout.
        if (changed && applied && rotatedBitmap.bitmap != null) {
            computeBaseMatrix(baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotatedBitmap.bitmap == null) {
            // Without a bitmap, touches go to the default ImageView handling; otherwise every
            // event is consumed.
            return super.onTouchEvent(event);
        }
        gestureHandler.onTouchEvent(event);
        return true;
    }
}
