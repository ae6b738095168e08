/*
 * Extends the drag detector for multi-touch. It follows one pointer id through the gesture and,
 * before passing each event to the base class, converts that id into the index the coordinate
 * getters read. When the followed finger lifts while another stays down, tracking moves to the
 * remaining pointer.
 */
package com.iflytek.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PointerGestureDetector extends GestureDetectorBase
{
	private int pointerId = -1;
	private int activePointerIndex = 0;

	public PointerGestureDetector(Context context)
	{
		super(context);
	}

	final float getActiveX(MotionEvent ev)
	{
		try
		{
			return ev.getX(activePointerIndex);
		}
		catch (Exception e)
		{
			return ev.getX();
		}
	}

	final float getActiveY(MotionEvent ev)
	{
		try
		{
			return ev.getY(activePointerIndex);
		}
		catch (Exception e)
		{
			return ev.getY();
		}
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			pointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pointerId = -1;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = ev.getPointerId(pointerIndex);

			if (pointerId == this.pointerId)
			{
				// Resetting lastX and lastY to the new pointer keeps the next move from reporting
				// the gap between the fingers as a drag.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				this.pointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);
			}
			break;
		}

		// This runs before super.onTouchEvent so the base reads the updated index. A missing id
		// gives -1, and the getters then fall back to the primary pointer if getX(int) throws.
		activePointerIndex = ev.findPointerIndex(pointerId != -1 ? pointerId : 0);

		return super.onTouchEvent(ev);
	}
}
