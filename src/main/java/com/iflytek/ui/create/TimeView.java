/*
 * Draws a horizontal time ruler of one-second ticks, LENGTH per screen width, repeated across
 * mPageCount pages. update sets the page count and redraws. onDraw reads tick geometry from
 * dimension resources, draws a top line, then short ticks, longer ticks every fifth second, and
 * labels every tenth.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenUtils;

public class TimeView extends View {
	public static final float LENGTH = 30;// 30s 30格子
	private Context mContext;
	private Paint mForePaint = new Paint();
	private Paint mTextPaint = new Paint();// 文字画笔
	/**
	 * Rebuilt on each draw, with four floats per tick (x0, y0, x1, y1) passed to drawLines.
	 */
	private float[] mPoints;
	private int mPageCount = 1;// 总共页码数

	public TimeView(Context context) {
		this(context, null);
	}

	public TimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mForePaint.setStrokeWidth(1);
		mForePaint.setAntiAlias(true);
		int color = mContext.getResources().getColor(R.color.white);
		mForePaint.setColor(color);
		mForePaint.setFakeBoldText(true);
		
		color = mContext.getResources().getColor(R.color.time_text_color);
		mTextPaint.setStrokeWidth(1);
		mTextPaint.setColor(color);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * A count of 1 becomes 2, so update(1) draws 60 ticks across two screen widths.
	 */
	public void update(int pageCount) {
		mPageCount = pageCount;
		if (mPageCount == 1) {
			mPageCount++;
		}
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float lineY = mContext.getResources().getDimension(com.iflytek.phoneshow.R.dimen.time_line_offsety);
		float smallEndY = mContext.getResources().getDimension(com.iflytek.phoneshow.R.dimen.time_line_small_height);
		float largeEndY = mContext.getResources().getDimension(com.iflytek.phoneshow.R.dimen.time_line_large_height);
		float textY = mContext.getResources().getDimension(com.iflytek.phoneshow.R.dimen.time_line_text_offset);
		float textSize = mContext.getResources().getDimension(com.iflytek.phoneshow.R.dimen.time_line_text_size);
		// The context must be an Activity, or this cast throws ClassCastException.
		int width = ScreenUtils.getScreenSize( (Activity)mContext).width;
		// For example, a 1080 px screen gives 36 px between ticks.
		float step = width / LENGTH;
		canvas.drawLine(0, 0, width * mPageCount, 0, mForePaint);

		int count = (int) (LENGTH * mPageCount);
		mPoints = new float[count * 2 * 4];
		int scaleLal = 1;
		for (int i = 0; i < count; i++) {
			// Tick 0 stays short. Ticks 5, 15 and so on are long. Ticks 10, 20 and so on are long
			// and labelled by scaleLal, which gives "10s", then "20s".
			boolean bEqual = (i % 5 == 0);
			if (i > 0 && bEqual) {
				mPoints[i * 4] = i * step;
				mPoints[i * 4 + 1] = lineY;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = largeEndY;
				if ((i % 10) == 0) {
					mTextPaint.setTextSize(textSize);
					canvas.drawText(scaleLal * 10 + "s", mPoints[i * 4], largeEndY + textY, mTextPaint);
					scaleLal++;
				}
			} else {
				mPoints[i * 4] = i * step;
				mPoints[i * 4 + 1] = lineY;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = smallEndY;
			}
		}
		canvas.drawLines(mPoints, mForePaint);
	}
}
