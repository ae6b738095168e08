/*
 * Contract for touch handlers that turn MotionEvents into CropGestureListener callbacks.
 */
package com.iflytek.crop;

import android.view.MotionEvent;

public interface GestureHandler
{
	public boolean onTouchEvent(MotionEvent motionEvent);

	public void setListener(CropGestureListener listener);
	
	public boolean isInProgress();
}
