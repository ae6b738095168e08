/*
 * Renders a sound file's per-frame gains as a symmetric bar waveform between horizontal margins,
 * under a time ruler, with a shaded selection and a playback line. setSoundFile smooths the gains
 * and rescales them through a 256-bin histogram that trims the quietest 5% and loudest 1% of
 * frames. It squares the result into heights from 0 to 1 and sets scale, the frames per pixel.
 * onDraw converts the heights to pixels on first draw, then paints background, bars, borders and
 * ruler. Touches only go to the WaveformListener, and the helpers convert pixels to seconds or
 * milliseconds using sample rate, samples per frame, zoom and scale.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.utility.DensityUtils;

/**
 * WaveformView is an Android view that displays a visual representation
 * of an audio waveform.  It retrieves the frame gains from a CheapSoundFile
 * object and computes the shape contour.
 *
 * This class doesn't handle selection or any of the touch interactions
 * directly, so it exposes a listener interface.  The class that embeds
 * this view should add itself as a listener and make the appropriate
 * changes to the state of the waveform view and to implement UI behavior
 * for dragging the handles around.
 */
public class WaveformView extends View {

	protected Paint timeLinePaint;
	protected Paint sideLinePaint;
	protected Paint textPaint;
	protected Paint centerLinePaint;
	protected Paint selectedBackgroundPaint;
	protected Context context;
	/**
	 * Height in px of the ruler band at the top; the bars, selection and playback line are drawn
	 * below it.
	 */
	protected int timeRulerHeight;
	protected int tickLength;
	protected int smallTickLength;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the view keeps getting the move and up events of a gesture even
		// without a listener; x is relative to this view.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(listener != null){
					listener.waveformTouchStart(event.getX());
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if(listener != null){
					listener.waveformTouchMove(event.getX());
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(listener != null){
					listener.waveformTouchEnd();
				}
				break;

			default:
				break;
		}
		return true;
	}

	// Interface for listening to waveform events.
	public interface WaveformListener {

		public void waveformTouchEnd();

		public void waveformTouchStart(float x);

		public void waveformTouchMove(float x);

		public void waveformDraw();
	}

	// Colors
	protected Paint selectedPaint;
	protected Paint unselectedPaint;
	protected Paint selectionBorderPaint;
	protected Paint playbackPaint;
	/**
	 * Multiplies time into pixels in every conversion; setSoundFile resets it to 1.
	 */
	protected double zoom = 1.0;
	protected float sampleRate;
	protected float samplesPerFrame;

	protected int waveMargin;    //左右边距
	protected WaveformListener listener;
	protected int selectLineWidth;
	/**
	 * Frames per pixel; e.g. 1000 frames over a 500 px wave area give 2, and pixel x then shows
	 * frame 2x.
	 */
	protected float scale = 1.0f;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setFocusable(false);

		// Sizes are converted from dp, and text from sp, so they follow screen density.
		selectLineWidth = DensityUtils.dipToPx(1, context);
		timeRulerHeight = DensityUtils.dipToPx(23, context);  //标尺上面的空白高度
		tickLength = DensityUtils.dipToPx(15, context);
		smallTickLength = DensityUtils.dipToPx(4, context);
		waveMargin = DensityUtils.dipToPx(15, context);

		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setColor(getResources().getColor(R.drawable.waveform_selected));
		selectedPaint.setStrokeWidth(selectLineWidth);

		unselectedPaint = new Paint();
		unselectedPaint.setAntiAlias(true);
		unselectedPaint.setColor(getResources().getColor(R.drawable.waveform_unselected));
		unselectedPaint.setStrokeWidth(selectLineWidth);

		//选中区域的背景色
		selectedBackgroundPaint = new Paint();
		selectedBackgroundPaint.setAntiAlias(true);
		selectedBackgroundPaint.setColor(getResources().getColor(R.drawable.waveform_selected_bkgnd_overlay));

		centerLinePaint = new Paint();
		centerLinePaint.setAntiAlias(true);
		centerLinePaint.setColor(getResources().getColor(R.drawable.waveform_unselected));
		centerLinePaint.setStrokeWidth(DensityUtils.dipToPx(0.4f, context));

		selectionBorderPaint = new Paint();
		selectionBorderPaint.setAntiAlias(true);
		selectionBorderPaint.setColor(getResources().getColor(R.drawable.selection_border));
		selectionBorderPaint.setStrokeWidth(DensityUtils.dipToPx(0.5f, context));

		playbackPaint = new Paint();
		playbackPaint.setAntiAlias(true);
		playbackPaint.setColor(getResources().getColor(R.drawable.playback_indicator));
		playbackPaint.setStrokeWidth(DensityUtils.dipToPx(0.5f, context));

		sideLinePaint = new Paint();
		sideLinePaint.setAntiAlias(true);
		sideLinePaint.setColor(getResources().getColor(R.drawable.waveform_side_line));
		sideLinePaint.setStrokeWidth(DensityUtils.dipToPx(0.5f, context));

		timeLinePaint = new Paint();
		timeLinePaint.setAntiAlias(true);
		timeLinePaint.setColor(getResources().getColor(R.drawable.time_bottom_line));
		timeLinePaint.setStrokeWidth(DensityUtils.dipToPx(0.4f, context));

		textPaint = new Paint();
		textPaint.setTextSize(DensityUtils.spToPx(10, context));
		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(R.drawable.time_bottom_line));

		// Starts with no data; onDraw draws nothing until setSoundFile supplies a file.
		soundFile = null;

		frameCount = 0;
		normalizedGains = null;
		pixelHeights = null;

		playbackPosition = -1;
		selectionStart = 0;
		selectionEnd = 0;
		loaded = false;
	}

	protected CheapSoundFile soundFile;
	protected int frameCount;
	protected double[] normalizedGains;
	/**
	 * Cache of per-frame bar half-heights in px. onDraw builds it lazily, and it is set to null
	 * whenever new gains are set or the view is cleared, so it gets rebuilt.
	 */
	protected int[] pixelHeights;
	/**
	 * Pixel x of the playback line; -1 places it just left of the view.
	 */
	protected int playbackPosition;
	/**
	 * Selection bounds are view pixels, not frames: onDraw compares them directly with x
	 * coordinates, margins included.
	 */
	protected int selectionStart;
	protected int selectionEnd;
	protected boolean loaded;

	public void setSoundFile(CheapSoundFile soundFile) {
		this.soundFile = soundFile;
		sampleRate = this.soundFile.getSampleRate();
		samplesPerFrame = this.soundFile.getSamplesPerFrame();
		int numFrames = this.soundFile.getNumFrames();// 帧数
		int[] frameGains = this.soundFile.getFrameGains();// 每帧的增益
		double[] smoothedGains = new double[numFrames];

		if (numFrames == 1) {
			smoothedGains[0] = frameGains[0];
		} else if (numFrames == 2) {
			smoothedGains[0] = frameGains[0];
			smoothedGains[1] = frameGains[1];
		} else if (numFrames > 2) {
			// Three-point moving average with two-point ends; e.g. gains 10, 40, 70 become 25, 40,
			// 55.
			smoothedGains[0] = (double) (frameGains[0] / 2.0) + (double) (frameGains[1] / 2.0);
			for (int i = 1; i < numFrames - 1; i++) {
				smoothedGains[i] = (double) (frameGains[i - 1] / 3.0) + (double) (frameGains[i] / 3.0) + (double) (frameGains[i + 1] / 3.0);
			}
			smoothedGains[numFrames - 1] = (double) (frameGains[numFrames - 2] / 2.0) + (double) (frameGains[numFrames - 1] / 2.0);
		}

		// Normalize the amplitude. Instead of just scaling the float
		// values to between 0.0 and 1.0, we add a squaring non-linearity
		// to make the  heights look more interesting.
		double maxGain = 1.0;
		for (int i = 0; i < numFrames; i++) {
			if (smoothedGains[i] > maxGain) {
				maxGain = smoothedGains[i];
			}
		}
		double scaleFactor = 1.0;
		// Only a smoothed peak above 255 shrinks the gains to fit the 256 bins; e.g. a peak of 510
		// gives scaleFactor 0.5, while quieter files keep factor 1.
		if (maxGain > 255.0) {
			scaleFactor = 255 / maxGain;
		}

		// Build histogram of 256 bins and figure out the new scaled max
		maxGain = 0;
		int gainHist[] = new int[256];// 把每帧增益值normalize到0~255之间，统计分布数据
		for (int i = 0; i < numFrames; i++) {
			// Clamped so every frame lands in a bin from 0 to 255.
			int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
			if (smoothedGain < 0) {
				smoothedGain = 0;
			}
			if (smoothedGain > 255) {
				smoothedGain = 255;
			}
			if (smoothedGain > maxGain) {
				maxGain = smoothedGain;
			}
			gainHist[smoothedGain]++;
		}

		// Re-calibrate the min to be 5%
		double minGain = 0;
		int sum = 0;
		// Walks up the bins until about 5% of frames are counted; e.g. 200 frames need at least
		// 10. With fewer than 20 frames the target is 0 and minGain stays 0.
		while (minGain < 255 && sum < numFrames / 20) {
			sum += gainHist[(int) minGain];
			minGain++;
		}

		// Re-calibrate the max to be 99%
		sum = 0;
		// Walks down from the loudest bin until about 1% of frames are counted, stopping at 2.
		// With fewer than 100 frames nothing is trimmed.
		while (maxGain > 2 && sum < numFrames / 100) {
			sum += gainHist[(int) maxGain];
			maxGain--;
		}

		// Compute the heights 降噪
		double[] heights = new double[numFrames];
		double range = maxGain - minGain;
		for (int i = 0; i < numFrames; i++) {
			// Gains at or below minGain become 0 and those at or above maxGain become 1; squaring
			// then flattens quiet frames, e.g. a halfway 0.5 becomes 0.25.
			double value = ((smoothedGains[i] * scaleFactor) - minGain) / range;// 得到0到1之间的增益值
			if (value < 0.0) {
				value = 0.0;
			}
			if (value > 1.0) {
				value = 1.0;
			}
			heights[i] = value * value;
		}

		frameCount = numFrames;
		normalizedGains = new double[frameCount];
		zoom = 1.0;
		for (int i = 0; i < frameCount; i++) {
			normalizedGains[i] = heights[i];
		}
		scale = 1;
		// Uses the width measured at the time of this call; e.g. 1000 frames with width 530 and 15
		// px margins give scale 1000 / 500 = 2.
		if (frameCount > getMeasuredWidth() - waveMargin * 2) {
			scale = frameCount / (float) (getMeasuredWidth() - waveMargin * 2);
		}

		loaded = true;
		// Cleared so the next onDraw recomputes pixel heights; this method does not request a
		// redraw itself.
		pixelHeights = null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public int getWaveStart() {
		return waveMargin;
	}

	public int getWaveEnd() {
		// One pixel per frame after the left margin, capped at the right margin.
		if (frameCount > getWidth() - waveMargin * 2) {
			return getWidth() - waveMargin;
		} else {
			return waveMargin + frameCount;
		}
	}

	public int getWaveWidth() {
		return getWidth() - waveMargin * 2;
	}

	public int getFirstStartPos() {
		// When the frames overflow the wave area, these two methods return the first and second
		// third-points of that area; otherwise the full drawn waveform. E.g. width 330 with 15 px
		// margins gives 115 and 215.
		if (frameCount > getWidth() - waveMargin * 2) {
			return waveMargin + (getWidth() - waveMargin * 2) / 3;
		} else {
			return waveMargin;
		}
	}

	public int getFirstEndPos() {
		if (frameCount > getWidth() - waveMargin * 2) {
			return waveMargin + (getWidth() - waveMargin * 2) * 2 / 3;
		} else {
			return waveMargin + frameCount;
		}
	}

	public int timeToPixel(double time) {
		// Rounds to the nearest pixel; with sampleRate 8000 and 160 samples per frame, 1 second is
		// 50 px before zoom and scale.
		return (int) (1.0 * time * sampleRate / samplesPerFrame + 0.5);
	}

	public int timeToPixelZoomed(double time) {
		// Dividing by scale gives the offset within the squeezed wave area; adding waveMargin
		// turns it into a view x.
		return (int) (zoom * time * sampleRate / (samplesPerFrame * scale) + 0.5);
	}

	public double pixelToTime(int pixels) {
		double time = 0;
		// A zero sample rate, as before any sound file is set, yields 0 instead of dividing by
		// zero.
		if (sampleRate == 0) {
			time = 0;
		} else {
			time = (double) (pixels * scale) * samplesPerFrame / (zoom * sampleRate);
		}
		return time;
	}

	public int msToPixel(int ms) {
		// E.g. 8000 Hz, 160 samples per frame, zoom 1 and scale 2: 1000 ms map to 25 px.
		return (int) (zoom * (ms * 1.0 * sampleRate) / (1000.0 * samplesPerFrame * scale) + 0.5);
	}

	public int pixelToMs(int pixel) {
		int time = 0;
		if (sampleRate == 0) {
			time = 0;
		} else {
			time = (int) (pixel * scale * (1000.0 * samplesPerFrame) / (zoom * sampleRate) + 0.5);
		}
		return time;
	}

	public final void setSelection(int start, int end) {
		selectionStart = start;
		selectionEnd = end;
		// postInvalidate, so this may be called from outside the UI thread.
		postInvalidate();
	}

	public int getStart() {
		return selectionStart;
	}

	public int getEnd() {
		return selectionEnd;
	}

	public int getSelectLineWidth() {
		return selectLineWidth;
	}

	public void setPlayback(int pos) {
		// Redraws only when the position actually changes.
		if (playbackPosition != pos) {
			playbackPosition = pos;
			postInvalidate();
		}
	}

	public int getPlayback() {
		return playbackPosition;
	}

	public void setListener(WaveformListener listener) {
		this.listener = listener;
	}

	public void clear() {
		// Dropping soundFile makes onDraw return before drawing anything, the ruler included.
		pixelHeights = null;
		soundFile = null;
		invalidate();
	}

	protected void drawSegment(Canvas canvas, int x, int y0, int y1, Paint paint){
		canvas.drawLine(x, y0, x, y1, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (soundFile == null) return;
		// Bars may take up to 90% of halfHeight; e.g. a height of 1.0 with halfHeight 99 gives 89
		// px.
		if (pixelHeights == null) {
			int halfHeight = (getMeasuredHeight() - timeRulerHeight) / 2 - 1;//把振幅限制在中线位置（上方的时间刻度带下面）:
			pixelHeights = new int[frameCount];
			for (int i = 0; i < frameCount; i++) {
				pixelHeights[i] = (int) (normalizedGains[i] * halfHeight * 0.9);
			}
		}

		if (pixelHeights != null) {

			// Draw waveform
			int measuredWidth2 = getMeasuredWidth();
			int measuredHeight2 = getMeasuredHeight();
			int width = pixelHeights.length;
			//波形绘制的中心点位置
			int waveMidPos = (int)(timeRulerHeight + (measuredHeight2 - timeRulerHeight) / 2);//中线的Y坐标

			int startPos = waveMargin;//绘制的波形barline从哪个位置开始画
			int endPos = waveMargin + width;
			// Data wider than the wave area is clipped to it; each pixel x then shows frame (x -
			// startPos) * scale.
			if (width > measuredWidth2 - waveMargin * 2) {
				endPos = measuredWidth2 - waveMargin;
				width = measuredWidth2 - waveMargin * 2;
			}

			// draw selected background
			for (int x = 0; x < measuredWidth2; x++) {
				if (x >= selectionStart && x <= selectionEnd) {
					drawSegment(canvas, x, timeRulerHeight, measuredHeight2, selectedBackgroundPaint);
				}
			}

			// draw center line
			canvas.drawLine(0, waveMidPos, measuredWidth2, waveMidPos, centerLinePaint);

			// draw waveform
			for (int x = startPos; x < endPos; x++) {
				Paint paint;
				// Bars use the selected paint for x from selectionStart up to, but not including,
				// selectionEnd.
				if (x < selectionStart || x >= selectionEnd) {
					paint = unselectedPaint;
				} else {
					paint = selectedPaint;
				}
				//heiht是振幅，上下对称
				int itmpX = (int) ((x - startPos) * scale);
				if (itmpX >= 0
						&& itmpX < pixelHeights.length) {
					drawSegment(canvas, x, (int) (waveMidPos - pixelHeights[itmpX]), (int) (waveMidPos + 1 + pixelHeights[itmpX]), paint);
				}
			}
			// draw playback position
			canvas.drawLine(playbackPosition, timeRulerHeight, playbackPosition, measuredHeight2, playbackPaint);


			/*
			 * 画选择框的边框线，限制在波形范围内
			 */
			int waveSelStart = selectionStart;
			int waveSelEnd = selectionEnd;
			// Border lines are clamped to the wave's start and end, so a selection that reaches
			// into a margin is drawn at the wave edge.
			if (selectionStart <= startPos) {
				waveSelStart = startPos;
			}
			if (selectionEnd >= endPos) {
				waveSelEnd = endPos;
			}

			canvas.drawLine(waveSelStart, timeRulerHeight, waveSelStart, measuredHeight2, selectionBorderPaint);
			canvas.drawLine(waveSelEnd, timeRulerHeight, waveSelEnd, measuredHeight2, selectionBorderPaint);

			// draw grid 绘制刻度线
			int step = (measuredWidth2 - waveMargin * 2) / 10;//以10个细分格为步骤
			int halfStep = (measuredWidth2 - waveMargin * 2) / 30;//三分之一步长
			for (int i = startPos; i <= measuredWidth2 - waveMargin; i++) {
				// Major ticks fall at each step from the left margin. The tick at the right margin
				// gets no label, and the first tick gets no minor ticks, so nothing is drawn
				// inside the left margin.
				if ((i - startPos) % step == 0) {
					//绘制标尺刻度底部的线
					drawSegment(canvas, i, timeRulerHeight - tickLength, timeRulerHeight, timeLinePaint);
					//绘制标尺刻度顶部的线表示时间
					if (i != measuredWidth2 - waveMargin) {
						// Labels show time elapsed from the wave start; the offset passes through
						// scale and is rounded by formatTime.
						String str = formatTime(pixelToTime(i - startPos));
						canvas.drawText(str, i + DensityUtils.dipToPx(4, context), DensityUtils.dipToPx(15, context), textPaint);
					}
					//绘制i位置前面的细分刻度
					if (i != startPos) {
						drawSegment(canvas, i - halfStep, timeRulerHeight - smallTickLength, timeRulerHeight, timeLinePaint);
						drawSegment(canvas, i - halfStep * 2, timeRulerHeight - smallTickLength, timeRulerHeight, timeLinePaint);
					}
				}
			}
			//绘制波宽标识线（上下）
			canvas.drawLine(0, timeRulerHeight, measuredWidth2, timeRulerHeight, timeLinePaint);
			canvas.drawLine(0, measuredHeight2 - 1, measuredWidth2, measuredHeight2 - 1, sideLinePaint);
		}
		// Notified after each draw that had a sound file.
		if (listener != null) {
			listener.waveformDraw();
		}
	}

	/**
	 * The value is seconds, as from pixelToTime. It is rounded to the nearest whole second and
	 * shown as m:ss; e.g. 75.5 gives 1:16 and 59.4 gives 0:59.
	 */
	public static String formatTime(double pixels) {
		int totalSeconds = (int) pixels;
		int remainder = (int) (100.0 * (pixels - totalSeconds) + 0.5);
		if (remainder >= 50) {
			totalSeconds++;
		}
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds - minutes * 60;
		return minutes + ":" + ((seconds < 10) ? ("0" + seconds) : (seconds + ""));
	}

}
