/*
 * An ImageView used as a focusable marker that forwards all interaction to one MarkerListener. It
 * reports touch positions as raw screen x, and it also reports focus gain and every draw. Arrow
 * keys report a step that grows while keys keep being pressed and resets on key-up.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 波形剪辑的起止标记：拖动、获得焦点和方向键都转给MarkerListener。
 */
public class MarkerView extends ImageView {

	/** 标记事件监听 */
	public interface MarkerListener {
		void markerTouchStart(MarkerView marker, float x);

		void markerTouchMove(MarkerView marker, float x);

		void markerTouchEnd(MarkerView marker);

		void markerFocus(MarkerView marker);

		void markerLeft(MarkerView marker, int velocity);

		void markerRight(MarkerView marker, int velocity);

		void markerEnter(MarkerView marker);

		void markerKeyUp();

		void markerDraw();
	}

	private MarkerListener mListener;
	/** 连续按方向键时加速 */
	private int mVelocity;

	public MarkerView(Context context) {
		super(context);
		setFocusable(true);
	}

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setListener(MarkerListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			// Without a listener the view behaves as a plain ImageView.
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Taking focus on touch makes later key presses reach this marker.
			requestFocus();
			// Raw x is screen-relative, so the values stay consistent even while the marker itself
			// moves during a drag.
			mListener.markerTouchStart(this, event.getRawX());
			break;
		case MotionEvent.ACTION_MOVE:
			mListener.markerTouchMove(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mListener.markerTouchEnd(this);
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus && mListener != null) {
			mListener.markerFocus(this);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mListener != null) {
			mListener.markerDraw();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The counter grows on every key-down, auto-repeats included, even when no listener is
		// set.
		mVelocity++;
		// Integer division makes the step grow slowly: counts 1 to 5 give 1, a count of 6 gives
		// sqrt(4) = 2, and a count of 16 gives sqrt(9) = 3.
		int v = (int) Math.sqrt(1 + mVelocity / 2);
		if (mListener != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mListener.markerLeft(this, v);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mListener.markerRight(this, v);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				mListener.markerEnter(this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key-up resets the acceleration.
		mVelocity = 0;
		if (mListener != null) {
			mListener.markerKeyUp();
		}
		return super.onKeyUp(keyCode, event);
	}
}
