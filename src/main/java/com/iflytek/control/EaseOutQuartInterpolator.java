/*
 * Ease-out curve (x-1)^5+1 that starts fast and flattens toward 1; x = 0.5 gives 0.96875.
 */
package com.iflytek.control;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float x) {
		// (x - 1)^5 + 1
		return (x -= 1) * x * x * x * x + 1;
	}
}
