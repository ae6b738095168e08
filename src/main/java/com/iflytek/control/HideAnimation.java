/*
 * Collapses a view inside a LinearLayout by animating its bottom margin from 0 down to minus its
 * height over 250 ms, then sets it to GONE. The constructor reads the height, so the view must
 * already be laid out. A flag makes the final frame's work run only once.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 视图隐藏动画
 *
 */
public final class HideAnimation extends Animation {

	private View target;
	
	private LinearLayout.LayoutParams layoutParams;
	
	private int startMargin;
	
	private int endMargin;
	
	private boolean finished = false;
	/**
	 * 
	 * 
	 * @param v 控制视图的params
	 */
	public HideAnimation(View v) {
		// 默认250ms
		setDuration(250);
		target = v;
		// The cast throws ClassCastException unless the view's layout params are
		// LinearLayout.LayoutParams.
		layoutParams = (LinearLayout.LayoutParams)target.getLayoutParams();
		startMargin = 0;
		int height = v.getHeight();
		// 为了方便计算,不管margin是多少,都重置为0
		endMargin = -height;
		
	}

	/**
	 * @see android.view.animation.Animation#applyTransformation(float,
	 *      android.view.animation.Transformation)
	 */
	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// 在interpolatedTime不等于1的情况下
		if (interpolatedTime < 1f) {
			// 计算bottomMargin
			layoutParams.bottomMargin = startMargin
					+ (int) ((endMargin - startMargin) * interpolatedTime);
			// Example: a height of 100 at interpolatedTime 0.4 gives a bottom margin of -40.
			target.requestLayout();
		} else {
			// interpolatedTime等于1的情况下
			if (!finished) {
				// 之前没有完成
				// 强制计算bottomMargin等于endMargin
				// 视图要消失，所以设为GONE
				layoutParams.bottomMargin = endMargin;
				target.requestLayout();
				target.setVisibility(View.GONE);
				finished = true;
			}

		}
	}
}
