/*
 * Adds pinch zoom on top of the pointer-tracking drag detector. Each event goes first to a
 * ScaleGestureDetector, whose callbacks reach the shared listener through ScaleGestureListener,
 * and then to the drag handling. isInProgress reports whether a pinch is active.
 */
package com.iflytek.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class ScaleGestureHandler extends PointerGestureDetector
{
	protected final ScaleGestureDetector scaleDetector;

	public ScaleGestureHandler(Context context)
	{
		super(context);
		ScaleGestureListener listener = new ScaleGestureListener(this);
		scaleDetector = new ScaleGestureDetector(context, listener);
	}

	public final boolean isInProgress()
	{
		return scaleDetector.isInProgress();
	}

	public final boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
