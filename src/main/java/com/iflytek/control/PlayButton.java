/*
 * Draws an ImageView icon plus a ring that shows playback state. The state field picks the
 * drawing: idle draws only the icon, loading spins a quarter arc, and playing and paused draw a
 * full track with a progress arc. Progress is not polled: showPlaying stores the clock time that
 * matches the given position, and onDraw derives the current position from elapsed time. While
 * playing or loading, onDraw re-posts itself every FRAME_MS. The many showPlaying variants all
 * restart timing from a position, and the duration comes from setDuration or, when that is not
 * positive, from the app's PlayerService.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

/**
 * 试听按钮：空闲时显示播放图标；加载时图标上转动一段圆弧；播放时显示暂停图标，外圈画出播放进度。
 * 播放进度按开始位置加上经过的时间推算，总时长取 setDuration 的值，未设置时取播放器的时长。
 */
public class PlayButton extends ImageView {

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_PAUSED = 3;
	/**
	 * Redraw interval for the animations, 20 frames per second.
	 */
	private static final int FRAME_MS = 50;

	private int mState = STATE_IDLE;
	/**
	 * Zero means unset, so state changes keep the current image.
	 */
	private int mPauseRes = 0;
	private int mLoadingRes = 0;
	private int mContentSize = 0;
	private int mDuration = 0;
	/** 播放进度的起点：开始位置对应的时刻 */
	private long mPlayStartTime;
	/**
	 * Frozen position drawn while paused; it is updated only when pausing from the playing state.
	 */
	private int mPausedPosition;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcRect = new RectF();

	public PlayButton(Context context) {
		this(context, null);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stroke widths scale with screen density; for example, 2dp is 4 pixels at density 2.
		float density = context.getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(2 * density);
		mTrackPaint.setColor(Color.parseColor("#33000000"));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(2 * density);
		mProgressPaint.setColor(Color.parseColor("#ff7e00"));
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	/**
	 * 功能：设置播放状态图标，同时回到空闲状态
	 */
	public void setPlayStatusIcon(int resId) {
		// Returning to idle stops both animations, since onDraw re-posts only in non-idle states.
		mState = STATE_IDLE;
		setImageResource(resId);
		invalidate();
	}

	/**
	 * 功能：设置播放时显示的暂停图标
	 */
	public void setPauseBgImg(int resId) {
		mPauseRes = resId;
		if (mState == STATE_PLAYING) {
			// The icon is swapped immediately only if already playing; otherwise showPlaying
			// applies it later.
			setImageResource(resId);
		}
	}

	/**
	 * 功能：设置加载时显示的图标
	 */
	public void setLoadingRes(int resId) {
		mLoadingRes = resId;
	}

	/**
	 * 功能：设置图标区域的边长（像素），进度圆环画在它外面
	 */
	public void setContentSize(int size) {
		mContentSize = size;
		requestLayout();
	}

	/**
	 * 功能：设置播放总时长（毫秒）
	 */
	public void setDuration(int durationMs) {
		mDuration = durationMs;
	}

	public void showLoading() {
		mState = STATE_LOADING;
		if (mLoadingRes != 0) {
			setImageResource(mLoadingRes);
		}
		invalidate();
	}

	public void showPreparing() {
		showLoading();
	}

	public void showBuffering() {
		showLoading();
	}

	public void startLoading() {
		showLoading();
	}

	/**
	 * 功能：从 positionMs 处开始显示播放进度
	 */
	public void showPlaying(int positionMs) {
		mState = STATE_PLAYING;
		// Example: showPlaying(3000) at clock time T stores T-3000, so two seconds later onDraw
		// computes position 5000.
		mPlayStartTime = SystemClock.elapsedRealtime() - positionMs;
		if (mPauseRes != 0) {
			setImageResource(mPauseRes);
		}
		invalidate();
	}

	public void setPlaying(int positionMs) {
		showPlaying(positionMs);
	}

	public void setPlaying() {
		showPlaying(0);
	}

	public void setPlayingState() {
		// Starts from the player's current position, or from 0 when there is no service.
		showPlaying(currentPlayerPosition());
	}

	public void startPlaying(int positionMs) {
		showPlaying(positionMs);
	}

	public void startProgress(int positionMs) {
		showPlaying(positionMs);
	}

	public void startTiming(int positionMs) {
		showPlaying(positionMs);
	}

	public void showProgress(int positionMs) {
		showPlaying(positionMs);
	}

	public void showPlayProgress(int positionMs) {
		showPlaying(positionMs);
	}

	public void setPlayProgress(int positionMs) {
		showPlaying(positionMs);
	}

	public void setPlayingProgress(int positionMs) {
		showPlaying(positionMs);
	}

	public void updatePlayProgress(int positionMs) {
		showPlaying(positionMs);
	}

	public void setPlayPosition(int positionMs) {
		showPlaying(positionMs);
	}

	/**
	 * 功能：暂停，进度停在当前位置
	 */
	public void setPaused() {
		if (mState == STATE_PLAYING) {
			// The position is captured from the clock at the moment of pausing. Pausing from any
			// other state keeps the previous mPausedPosition.
			mPausedPosition = (int) (SystemClock.elapsedRealtime() - mPlayStartTime);
		}
		mState = STATE_PAUSED;
		invalidate();
	}

	private static int currentPlayerPosition() {
		PlayerService service = MyApplication.getInstance().getPlayerService();
		return service != null ? service.getPosition() : 0;
	}

	private int totalDuration() {
		// An explicit duration wins. Otherwise the service's duration is used, or 0, which draws
		// no progress arc.
		if (mDuration > 0) {
			return mDuration;
		}
		PlayerService service = MyApplication.getInstance().getPlayerService();
		return service != null ? service.getDuration() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view chooses its own square size only when a content size is set. For example,
		// content 100 with a 4-pixel stroke and no padding gives 108; the horizontal padding is
		// used for both dimensions.
		if (mContentSize > 0) {
			// The ring sits outside the icon, so the view adds twice the stroke width.
			int size = mContentSize + 2 * (int) Math.ceil(mTrackPaint.getStrokeWidth()) + getPaddingLeft()
					+ getPaddingRight();
			setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Idle shows just the icon, and because nothing re-posts here, any animation stops.
		if (mState == STATE_IDLE) {
			return;
		}
		float stroke = mTrackPaint.getStrokeWidth();
		// Subtracting one stroke width insets the arc by half a stroke on each side, so the stroke
		// is not clipped at the edges.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		mArcRect.set(left, top, left + size, top + size);
		if (mState == STATE_LOADING) {
			// 转动的圆弧，每圈一秒
			float start = (SystemClock.elapsedRealtime() % 1000) * 360f / 1000f;
			canvas.drawArc(mArcRect, start, 90, false, mProgressPaint);
			postInvalidateDelayed(FRAME_MS);
			return;
		}
		// The faint full circle is the track, and the progress arc is drawn over it.
		canvas.drawArc(mArcRect, 0, 360, false, mTrackPaint);
		int duration = totalDuration();
		int position = mState == STATE_PLAYING ? (int) (SystemClock.elapsedRealtime() - mPlayStartTime)
				: mPausedPosition;
		if (duration > 0) {
			// The arc starts at -90, the top, and runs clockwise, clamped to one full turn. For
			// example, position 5000 of 20000 sweeps 90 degrees.
			float sweep = Math.min(1f, Math.max(0f, position / (float) duration)) * 360f;
			canvas.drawArc(mArcRect, -90, sweep, false, mProgressPaint);
		}
		// Frames stop while paused or once a known duration is reached; with an unknown duration
		// they keep coming.
		if (mState == STATE_PLAYING && (duration <= 0 || position < duration)) {
			postInvalidateDelayed(FRAME_MS);
		}
	}
}
