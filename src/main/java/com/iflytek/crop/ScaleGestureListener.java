/*
 * Forwards each scale step, with its focus point and factor, to the owning handler's
 * CropGestureListener.
 */
package com.iflytek.crop;

import android.view.ScaleGestureDetector;

final class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener
{
	final ScaleGestureHandler owner;

	ScaleGestureListener(ScaleGestureHandler owner)
	{
		this.owner = owner;
	}

	public final boolean onScale(ScaleGestureDetector detector)
	{

		float scale = detector.getScaleFactor();
		// Returning false leaves the step unhandled, so the detector keeps accumulating until a
		// usable factor arrives.
		if (Float.isNaN(scale) || Float.isInfinite(scale))
			return false;

		owner.listener.onScale(detector.getFocusX(), detector.getFocusY(), scale);

		return true;
	}

	public final boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return true;
	}

	public final void onScaleEnd(ScaleGestureDetector detector)
	{
	}

}
