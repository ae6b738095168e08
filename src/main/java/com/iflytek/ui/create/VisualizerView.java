/*
 * Draws a waveform from a byte array: setVisualizer stores the bytes, sets the stroke colour and
 * requests a redraw, and onDraw turns each byte's magnitude into line segments around the middle
 * of a fixed-height band. One loop fills two point arrays, a zigzag joining neighbouring samples
 * and a vertical bar per sample, and both arrays are rebuilt on every draw.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.phoneshow.R;

public class VisualizerView extends View {
	protected byte[] mBytes;
	protected float[] mPoints;
	protected float[] mUpPoints;

	int length = 100;
	int index = 20;
	protected Paint mForePaint = new Paint();
	protected int mWidth = 0;
	protected Context mContext;

	public VisualizerView(Context context) {
		this(context, null, 0);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.mContext = context;
	}

	private void init() {
		Shader mShader = new LinearGradient(0, 0, 0, 400, new int[] { Color.WHITE, Color.GREEN }, null, Shader.TileMode.MIRROR);
		mBytes = null;
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setShader(mShader);
	}

	/**
	 * A negative color selects cyan; any other value is looked up as a colour resource id.
	 */
	public void setVisualizer(byte[] bytes, int color, int width) {
		if (color < 0) {
			color = android.graphics.Color.CYAN;
		} else {
			color = getResources().getColor(color);
		}
		mForePaint.setColor(color);
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setStyle(Paint.Style.STROKE);
		this.mBytes = bytes;
		this.mWidth = width;
		invalidate();
	}
	
	public byte[] getData(){
		return mBytes;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int pl = 1, pr = 1, pt = 1, pb = 1;
		setPadding(pl, pt, pr, pb);
		// Fewer than three bytes draws nothing.
		if (mBytes != null && mBytes.length >= 3) {

			byte[] pscaleBytes = new byte[mBytes.length];
			for (int k = 0; k < mBytes.length; k++) {
				// Math.abs(-128) is 128, which would cast back to -128, so it is capped at 127.
				pscaleBytes[k] = (byte) Math.min(127, Math.abs(mBytes[k]));
			}
			// Each byte needs four floats, the two end points of one segment, in each array.
			if (mPoints == null || mPoints.length < mBytes.length * 4) {
				mPoints = new float[mBytes.length * 4];
				mUpPoints = new float[mBytes.length * 4];
			}
			int height = mContext.getResources().getDimensionPixelSize(R.dimen.visualizer_height);
			int width = Math.min(getWidth() -getPaddingLeft()-getPaddingRight(), mBytes.length);

			// The loop reads pscaleBytes up to index width - 1, so width is capped at the number
			// of bytes in mBytes.
			for (int i = 0; i < width; i++) {
				// The zigzag segment for i runs from x = i above the middle by sample i to x = i +
				// 1 below the middle by sample i + 1, so the last index has no right neighbour and
				// is skipped.
				if (i != (width - 1)) {
					mPoints[i * 4] = i + getPaddingLeft();
					// Heights use integer math: with a visualizer_height of 90 the scale is 30, so
					// a magnitude of 64 gives 64*30/128 = 15, placing points 15 pixels from the
					// middle at 45.
					mPoints[i * 4 + 1] = height / 2 - pscaleBytes[i] * (height / 3) / 128;
					mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
					mPoints[i * 4 + 3] = height / 2 + pscaleBytes[i + 1] * (height / 3) / 128;
				}
				// Index 0 gets no vertical bar.
				if (i > 0) {
					mUpPoints[i * 4] = i + getPaddingLeft();
					mUpPoints[i * 4 + 1] = height / 2 + pscaleBytes[i] * (height / 3) / 128;
					mUpPoints[i * 4 + 2] = i + getPaddingLeft();
					mUpPoints[i * 4 + 3] = height / 2 - pscaleBytes[i] * (height / 3) / 128;
				}
			}

			canvas.drawLines(mPoints, mForePaint);
			canvas.drawLines(mUpPoints, mForePaint);
			// Dropping both arrays makes the next draw allocate them again at the current byte
			// count.
			mPoints = null;
			mUpPoints = null;
		}
	}

}
