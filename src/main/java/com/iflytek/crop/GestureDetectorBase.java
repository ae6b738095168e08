/*
 * Turns a single-pointer touch stream into drag callbacks. ACTION_DOWN records the start point and
 * opens a VelocityTracker, and ACTION_MOVE waits until the finger passes the system touch slop
 * before reporting each step's offset to the listener. ACTION_UP and ACTION_CANCEL recycle the
 * tracker. Subclasses choose which pointer is read by overriding getActiveX and getActiveY.
 */
package com.iflytek.crop;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class GestureDetectorBase implements GestureHandler
{
	final float minFlingVelocity;
	final float touchSlop;
	private boolean isDragging;

	float lastX;
	float lastY;

	private VelocityTracker velocityTracker;

	/**
	 * Set through setListener; it must be non-null before a drag starts, because onMove is called
	 * on it without a check.
	 */
	protected CropGestureListener listener;

	@Override
	public final void setListener(CropGestureListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean isInProgress()
	{
		return false;
	}

	public GestureDetectorBase(Context context)
	{
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	float getActiveY(MotionEvent e)
	{
		return e.getY();
	}

	float getActiveX(MotionEvent e)
	{
		return e.getX();
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		// The raw action is switched on, so pointer-up and pointer-down actions that carry an
		// index in their upper bits match no case here.
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker)
			{
				velocityTracker.addMovement(ev);
			}
			else
			{
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getActiveX(ev);
			lastY = getActiveY(ev);
			isDragging = false;
			break;
		}

		case MotionEvent.ACTION_MOVE:
		{
			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			final float dx = x - lastX, dy = y - lastY;

			// lastX and lastY stay at the down point until the drag starts, so the slop is
			// measured from there. With a slop of 8, dx 6 and dy 8 give a distance of 10, which
			// starts the drag and reports onMove(6, 8).
			if (!isDragging)
			{
				isDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (isDragging)
			{
				listener.onMove( dx, dy);

				// Moving the base point makes each later onMove carry only the offset since the
				// previous reported move.
				lastX = x;
				lastY = y;

				if (velocityTracker != null)
				{
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		{
			// Recycle Velocity Tracker
			if (null != velocityTracker)
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		{
			if (isDragging)
			{
				float vX = 0, vY = 0;

				if (null != velocityTracker)
				{
					lastX = getActiveX(ev);
					lastY = getActiveY(ev);

					// Velocity in pixels per second
					velocityTracker.addMovement(ev);
					velocityTracker.computeCurrentVelocity(1000);

					vX = velocityTracker.getXVelocity();
					vY = velocityTracker.getYVelocity();
				}

				final float vec = Math.max(Math.abs(vX), Math.abs(vY));
			}

			if (null != velocityTracker)
			{
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
		}

		return true;
	}

}
