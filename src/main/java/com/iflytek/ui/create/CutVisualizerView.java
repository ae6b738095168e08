/*
 * Draws a static waveform of mBytes once into a cached alpha-only bitmap, then reuses that bitmap
 * on every later draw until destroyBitmap clears it. Each sample is drawn as a zigzag segment to
 * the next sample, plus a vertical bar mirrored around the middle line.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.iflytek.phoneshow.R;

public class CutVisualizerView extends VisualizerView
{

    protected Canvas mCanvas;

    protected Bitmap mBitmap;

    public CutVisualizerView(Context context)
    {
        super(context);
    }

    public CutVisualizerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CutVisualizerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recycles the cached waveform, so the next onDraw rebuilds it from the current mBytes and
     * view size.
     */
    public void destroyBitmap()
    {
        if (mBitmap != null)
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        setPadding(1, 1, 1, 1);

        // Fewer than 3 samples draws nothing, not even the cached bitmap.
        if (mBytes == null || mBytes.length < 3)
        {
            return;
        }

        byte[] bytes = new byte[mBytes.length];
        for (int i = 0; i < mBytes.length; i++)
        {
            // Magnitudes are clamped to 0..127; abs of -128 is 128 as an int, and min brings it
            // back to 127.
            bytes[i] = (byte) Math.min(127, Math.abs(mBytes[i]));
        }

        if (null == mBitmap)
        {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
            if (null == mCanvas)
            {
                mCanvas = new Canvas(mBitmap);
            }

            if (mPoints == null || mPoints.length < bytes.length * 4)
            {
                mPoints = new float[bytes.length * 4];
                mUpPoints = new float[bytes.length * 4];
            }

            int MAX_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.visualizer_height);

            // One sample per pixel column: a width of 300 with 1px padding on each side and 1000
            // samples draws 298 columns.
            int maxDrawWidth = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), bytes.length);

            for (int i = 0; i < maxDrawWidth; i++)
            {

                if (i != maxDrawWidth - 1)
                {
                    mPoints[i * 4] = i + getPaddingLeft();
                    // Heights scale to a third of MAX_HEIGHT around its middle, using integer
                    // maths: MAX_HEIGHT 90 and sample 64 give 45 - 64 * 30 / 128 = 30.
                    mPoints[i * 4 + 1] = MAX_HEIGHT / 2 - bytes[i] * (MAX_HEIGHT / 3) / 128;
                    mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
                    mPoints[i * 4 + 3] = MAX_HEIGHT / 2 + bytes[i + 1] * (MAX_HEIGHT / 3) / 128;
                }

                // Column 0 gets no bar; every later column gets a vertical line from the middle
                // plus the scaled sample to the middle minus it.
                if (i > 0)
                {
                    mUpPoints[i * 4] = i + getPaddingLeft();
                    mUpPoints[i * 4 + 1] = MAX_HEIGHT / 2 + bytes[i] * (MAX_HEIGHT / 3) / 128;
                    mUpPoints[i * 4 + 2] = i + getPaddingLeft();
                    mUpPoints[i * 4 + 3] = MAX_HEIGHT / 2 - bytes[i] * (MAX_HEIGHT / 3) / 128;
                }
            }

            mCanvas.drawLines(mPoints, mForePaint);
            mCanvas.drawLines(mUpPoints, mForePaint);

            // The first draw renders into the cache and also paints it; later draws take the else
            // branch and only paint the bitmap.
            canvas.drawBitmap(mBitmap, 0, 0, mForePaint);

            // 画完成数组置null待gc内存
            mPoints = null;
            mUpPoints = null;
            mCanvas = null;
        }
        else
        {
            canvas.drawBitmap(mBitmap, 0, 0, mForePaint);
        }
    }
}
