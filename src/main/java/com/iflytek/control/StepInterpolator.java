/*
 * Quantises animation progress into equal steps by flooring: with 4 steps, x = 0.6 gives
 * floor(2.4)/4 = 0.5, so progress jumps rather than glides.
 */
package com.iflytek.control;

import android.view.animation.Interpolator;

final class StepInterpolator implements Interpolator {
	/**
	 * @param progressView
	 * @param stepCount 阶梯数
	 */
	StepInterpolator(ProgressView progressView, int stepCount) {
		owner = progressView;
		steps = stepCount;
	}

	final int steps;
	final ProgressView owner;

	@Override
	public final float getInterpolation(float x) {
		return (float) Math.floor(x * steps) / (float) steps;
	}
}
