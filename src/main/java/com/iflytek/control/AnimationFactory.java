/*
 * Flips a ViewFlipper to its next or previous child in two stages using FlipAnimation. The current
 * child turns from 0 to ±90 degrees over 300 ms, with acceleration. The incoming child then turns
 * from the opposite ∓90 back to 0 over the next 300 ms, with deceleration.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

/**
 * 翻转动画：当前页绕Y轴转出，下一页转入。
 */
public final class AnimationFactory {

	/** LEFT_RIGHT 翻到下一页，RIGHT_LEFT 翻回上一页 */
	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT
	}

	private static final long FLIP_DURATION = 300;

	private AnimationFactory() {
	}

	/** 用翻转动画切换ViewFlipper的页 */
	public static void flipTransition(ViewFlipper flipper, FlipDirection direction) {
		View current = flipper.getCurrentView();
		// With no current child, or only one child, there is nothing to flip to.
		if (current == null || flipper.getChildCount() < 2) {
			return;
		}
		float centerY = current.getHeight() / 2.0f;
		int distance = current.getWidth();
		boolean forward = direction == FlipDirection.LEFT_RIGHT;

		Animation out = new FlipAnimation(0, forward ? 90 : -90, false, centerY, direction, distance);
		out.setDuration(FLIP_DURATION);
		out.setInterpolator(new AccelerateInterpolator());

		Animation in = new FlipAnimation(forward ? -90 : 90, 0, true, centerY, direction, distance);
		in.setDuration(FLIP_DURATION);
		// The start offset holds the incoming turn until the outgoing one finishes, so the two
		// halves play one after the other.
		in.setStartOffset(FLIP_DURATION);
		in.setInterpolator(new DecelerateInterpolator());

		flipper.setOutAnimation(out);
		flipper.setInAnimation(in);
		if (forward) {
			flipper.showNext();
		} else {
			flipper.showPrevious();
		}
	}
}
