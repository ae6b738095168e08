/*
 * Draws a live waveform from a caller-supplied list of per-frame gains, with a time ruler above
 * it. setFrameGains smooths the gains and maps them linearly to heights from 0 to 0.9. onDraw
 * turns those heights into pixel heights on first draw. It then paints either the newest
 * view-width of frames or, in fit-to-width mode, the whole list sampled across the view. setScale
 * supplies the sample rate and zoomLevel, which act as samples per pixel in every time/pixel
 * conversion and in the ruler labels; these override the base view's frame-based formulas.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.iflytek.utility.DensityUtils;

import java.util.ArrayList;

/**
 * 录音时使用的波形视图，波形数据由外部传入的增益列表得到。
 */
public class WaveformRecordView extends WaveformView {
	/**
	 * Held by reference to the caller's list. onDraw only checks that it is non-empty, while the
	 * heights it draws come from the normalizedGains of the last setFrameGains call.
	 */
	private ArrayList<Integer> frameGains;
	private float zoomLevel;//缩放时间参考参数
	private float sampleRate2;
	/**
	 * When true, all frames are squeezed into the view by sampling every scale-th frame. When
	 * false, the newest frames fill the view and older ones scroll off the left.
	 */
	private boolean fitToWidth = false;

	public WaveformRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置像素与时间的换算参数
	 * @param sampleRate
	 * @param zoomLevel
	 */
	public final void setScale(int sampleRate, int zoomLevel){
		// Every time/pixel conversion below uses these two values, and both are 0 until this is
		// called.
		this.sampleRate2 = sampleRate;
		this.zoomLevel = zoomLevel;
		pixelHeights = null;
	}

	/**
	 * 设置load的波形数据
	 * @param frameGains
	 * @param fitToWidth default false
	 */
	public final void setFrameGains(ArrayList<Integer> frameGains, boolean fitToWidth){
		this.frameGains = frameGains;
		this.fitToWidth = fitToWidth;
		//重置
		normalizedGains = null;
		frameCount = 0;
		scale = 1;
		// A null or empty list leaves frameCount 0, normalizedGains null and scale 1, but does not
		// reset loaded.
		if(this.frameGains != null && this.frameGains.size() > 0) {
			int numFrames = this.frameGains.size();
			double[] smoothedGains = new double[numFrames];
			if (numFrames == 1) {
				smoothedGains[0] = this.frameGains.get(0);
			} else if (numFrames == 2) {
				smoothedGains[0] = this.frameGains.get(0);
				smoothedGains[1] = this.frameGains.get(1);
			} else if (numFrames > 2) {//为了平滑波形
				// Three-point moving average with two-point averages at both ends; e.g. gains 10,
				// 40, 70 smooth to 25, 40, 55.
				smoothedGains[0] = (double)this.frameGains.get(0) / 2.0 +
						(double)this.frameGains.get(1) / 2.0;
				for (int i = 1; i < numFrames - 1; i++) {
					smoothedGains[i] = (double)this.frameGains.get(i - 1) / 3.0 +
							(double)this.frameGains.get(i) / 3.0 +
							(double)this.frameGains.get(i + 1) / 3.0;
				}
				smoothedGains[numFrames - 1] = (double)this.frameGains.get(numFrames - 2) / 2.0 +
						(double)this.frameGains.get(numFrames - 1) / 2.0;
			}

			// Compute the heights: map the gains linearly to 0.0 ~ 1.0
			double[] heights = new double[numFrames];
			for (int i = 0; i < numFrames; i++) {
				// A fixed linear map, not per-recording normalization: a smoothed gain of 1 or
				// less gives 0, 108 or more gives 1, and 54.5 gives 0.5, which the 0.9 factor
				// turns into 0.45.
				double value = (smoothedGains[i] * 1.0 - 1.0) / 107.0;
				if (value < 0.0)
					value = 0.0;
				if (value > 1.0)
					value = 1.0;
				heights[i] = value * 0.9;
			}

			frameCount = numFrames;
			normalizedGains = new double[frameCount];
			zoom = 1.0;
			for (int i = 0; i < frameCount; i++) {
				normalizedGains[i] = heights[i];
			}
			scale = 1;
			// E.g. 1500 frames over a measured width of 500 give scale 3, and onDraw then shows
			// frame 3x at pixel x; it uses the width measured at the time of this call.
			if (this.fitToWidth) {
				float measuredWidth = (float) getMeasuredWidth();
				if (frameCount > measuredWidth) {
					scale = frameCount / measuredWidth;
				}
			}
			loaded = true;
		}

		// Dropping the cached pixel heights forces onDraw to rebuild them from the new
		// normalizedGains.
		pixelHeights = null;
		invalidate();
	}

	@Override
	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Right edge of the drawn data at one pixel per frame, capped at the view width.
	 */
	public int getEndPos() {
		if (frameCount > getWidth()) {
			return getWidth();
		} else {
			return frameCount;
		}
	}

	@Override
	public final int timeToPixel(double time) {
		// zoomLevel acts as samples per pixel: with sampleRate 8000 and zoomLevel 160, 2 seconds
		// map to 100 pixels. There is no +0.5 rounding here, so results are truncated.
		return (int)(1.0 * time * sampleRate2 / zoomLevel);
	}

	@Override
	public final int timeToPixelZoomed(double time) {
		// Also divides by scale, so in fit-to-width mode a time maps to its squeezed pixel.
		return (int)(zoom * time * sampleRate2 / (zoomLevel * scale));
	}

	@Override
	public final double pixelToTime(int pixels) {
		// Inverse of timeToPixelZoomed; pixel 100 at sampleRate 8000, zoomLevel 160, zoom 1 and
		// scale 1 gives 2.0 seconds.
		return (double) (pixels * scale) * zoomLevel / (zoom * sampleRate2);
	}

	public final double pixelToTimeUnscaled(int pixels) {
		// Leaves out scale, so one pixel counts as one frame even in fit-to-width mode.
		return (double) pixels * zoomLevel / (zoom * sampleRate2);
	}

	@Override
	public final int msToPixel(int ms) {
		return (int)(zoom * (ms * 1.0 * sampleRate2) /
				(1000.0 * zoomLevel * scale));
	}

	@Override
	public final int pixelToMs(int pixel) {
		// With sampleRate 8000 and zoomLevel 160, each pixel is 20 ms after truncation; onDraw
		// uses this to find the pixels at exact multiples of 2000 ms.
		return (int)(pixel * scale * (1000.0 * zoomLevel) /
				(zoom * sampleRate2));
	}

	@Override
	public int getSelectLineWidth() {
		return selectLineWidth;
	}

	@Override
	public void setPlayback(int pos) {
		// Only stores the position and does not request a redraw; the new line shows at the next
		// invalidate.
		playbackPosition = pos;
	}

	@Override
	public final void clear() {
		// Keeps the frame data, so the next onDraw rebuilds pixel heights from normalizedGains.
		pixelHeights = null;
		invalidate();
	}

	@Override
	protected final void drawSegment(Canvas canvas,
									 int x, int y0, int y1,
									 Paint paint) {
		canvas.drawLine(x, y0, x, y1, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// E.g. a height of 223 with a 23 px ruler puts the midline at 123.
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		//barline的中位线
		int waveMidPos = (measuredHeight - timeRulerHeight) / 2 + timeRulerHeight;

		int startPos = 0;//波形数据从哪个位置开始画

		// Draw waveform
		if(frameGains != null && frameGains.size() > 0) {
			// Built lazily because it needs the measured height; e.g. a 0.45 height with
			// halfHeight 99 gives a 40 px bar on each side of the midline.
			if (pixelHeights == null) {
				int halfHeight = (getMeasuredHeight() - timeRulerHeight) / 2 - 1;//把振幅限制在中线位置（上方的时间刻度带下面）:
				pixelHeights = new int[frameCount];
				for (int i = 0; i < frameCount; i++) {
					pixelHeights[i] = (int) (normalizedGains[i] * halfHeight * 0.9);
				}
			}

			if (pixelHeights != null) {
				// draw center line
				canvas.drawLine(0, waveMidPos, measuredWidth, waveMidPos, centerLinePaint);

				int width = pixelHeights.length;
				//超出宽度时只显示最近的一段波形
				if (width > measuredWidth) {
					width = measuredWidth;
					// E.g. 800 frames in a 600 px view start at frame 200, so frames 200 to 799
					// are drawn.
					startPos = pixelHeights.length - measuredWidth;
				} else {
					startPos = 0;
					width = pixelHeights.length;
				}

				// draw waveform
				for (int x = 0; x < width; x++) {
					//heiht是振幅，上下对称
					int itmpX;
					// Fit-to-width samples every scale-th frame from the start; otherwise pixel x
					// shows frame x + startPos.
					if (fitToWidth) {
						itmpX = (int) (x * scale);
					} else {
						itmpX = x + startPos;
					}
					if (itmpX >= 0
							&& itmpX < pixelHeights.length) {
						drawSegment(canvas, x,
								waveMidPos - pixelHeights[itmpX],
								waveMidPos + 1 + pixelHeights[itmpX], unselectedPaint);
					}
				}

				// Outside fit-to-width, a line marks the end of the data at the last drawn column,
				// held 5 px inside the right edge once the data fills the view.
				if(!fitToWidth){
					int endLinePos = measuredWidth - 5;
					if (width < endLinePos) {
						canvas.drawLine(width, timeRulerHeight, width, measuredHeight, playbackPaint);
					} else {
						canvas.drawLine(endLinePos, timeRulerHeight,
								endLinePos, measuredHeight, playbackPaint);
					}
				}

				// draw playback position
				canvas.drawLine(playbackPosition, timeRulerHeight, playbackPosition, measuredHeight, playbackPaint);
			}
		}

		// draw grid 绘制刻度线
		if (fitToWidth && pixelHeights != null && pixelHeights.length > measuredWidth) {//波形图超出宽度限制，刻度线按照界面宽度的百分比进行展示
			// Ten equal steps across the view, with two minor ticks a third of a step apart before
			// each major tick; e.g. a width of 600 gives majors every 60 px and minors every 20
			// px. Labels use pixelToTime, which includes scale, so they show time across the whole
			// squeezed list.
			int step = measuredWidth / 10;
			int halfStep = measuredWidth / 30;
			for (int i = 0; i < measuredWidth; i++) {
				if (i % step == 0) {
					//绘制标尺刻度底部的线
					drawSegment(canvas, i, timeRulerHeight - tickLength, timeRulerHeight,
							timeLinePaint);
					//绘制标尺刻度顶部的线表示时间
					String str = formatTime(pixelToTime(i));
					canvas.drawText(str, i + DensityUtils.dipToPx(4, context), DensityUtils.dipToPx(15, context),
							textPaint);
					//绘制i位置前面的细分刻度
					drawSegment(canvas, i - halfStep, timeRulerHeight - smallTickLength, timeRulerHeight,
							timeLinePaint);
					drawSegment(canvas, i - halfStep * 2, timeRulerHeight - smallTickLength,
							timeRulerHeight, timeLinePaint);
					//不够一个刻度时绘制最后的细分刻度
					if (i + step >= measuredWidth) {
						drawSegment(canvas, i + halfStep, timeRulerHeight - smallTickLength, timeRulerHeight,
								timeLinePaint);
						drawSegment(canvas, i + halfStep * 2, timeRulerHeight - smallTickLength,
								timeRulerHeight, timeLinePaint);
					}
				}
			}
			//绘制波宽标识线（上下）
			canvas.drawLine(0, timeRulerHeight, measuredWidth, timeRulerHeight, timeLinePaint);
			canvas.drawLine(0, measuredHeight - 1, measuredWidth, measuredHeight - 1, sideLinePaint);

		} else {
			// Roughly a third of the 2-second major interval in pixels; at 20 ms per pixel, 667 ms
			// gives 33 px while majors fall every 100 px.
			int GRID_LINE_TIME_SPACING = msToPixel(667);
			for (int i = 0; i < measuredWidth; i++) {
				// Offsetting by startPos makes the ruler scroll with the newest-frames window. A
				// major tick is drawn only where the truncated time is an exact multiple of 2000
				// ms.
				int ms = pixelToMs(i + startPos);
				//时间是2s的倍数时绘制带时间的刻度
				if (ms % 2000 == 0) {
					//绘制标尺刻度底部的线
					drawSegment(canvas, i, timeRulerHeight - tickLength, timeRulerHeight,
							timeLinePaint);
					//绘制标尺刻度顶部的线表示时间
					String str = formatTime(pixelToTime(i + startPos));
					canvas.drawText(str, i + DensityUtils.dipToPx(4, context), DensityUtils.dipToPx(15, context),
							textPaint);
					//绘制i位置前面的细分刻度
					drawSegment(canvas, i - GRID_LINE_TIME_SPACING, timeRulerHeight - smallTickLength, timeRulerHeight,
							timeLinePaint);
					drawSegment(canvas, i - GRID_LINE_TIME_SPACING * 2, timeRulerHeight - smallTickLength,
							timeRulerHeight, timeLinePaint);
					//不够一个刻度时绘制最后的细分刻度
					if (i + 3.5 * GRID_LINE_TIME_SPACING >= measuredWidth) {
						drawSegment(canvas, i + GRID_LINE_TIME_SPACING, timeRulerHeight - smallTickLength, timeRulerHeight,
								timeLinePaint);
						drawSegment(canvas, i + GRID_LINE_TIME_SPACING * 2, timeRulerHeight - smallTickLength,
								timeRulerHeight, timeLinePaint);
					}
				}
			}
			//绘制波宽标识线（上下）
			canvas.drawLine(0, timeRulerHeight, measuredWidth, timeRulerHeight, timeLinePaint);
			canvas.drawLine(0, measuredHeight - 1, measuredWidth, measuredHeight - 1, sideLinePaint);
		}

		// Notified after every draw, including when no frame data was painted.
		if (listener != null) {
			listener.waveformDraw();
		}
	}

}
