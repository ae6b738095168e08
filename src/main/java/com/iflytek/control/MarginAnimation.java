/*
 * Shrinks a view's bottom margin from its value at construction to 0 over 250 ms and makes the
 * view visible at once; its params must be LinearLayout.LayoutParams.
 */
package com.iflytek.control;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 外边距动画
 * @Package com.iflytek.control
 * @Description 修改底边Margin的动画
 */
public final class MarginAnimation extends Animation {

	/**
	 * 是否完成
	 */
	private boolean finished = false;
	/**
	 * 动画作用对象
	 */
	private View view;
	/**
	 * 布局参数
	 */
	private LinearLayout.LayoutParams para;
	/**
	 * 底边初始Margin
	 */
	private int margMax = 0;
	/**
	 * 底边目标Margin
	 */
	private int margNow = 0;

	public MarginAnimation(View view) {
		// 动画持续时间
		setDuration(250);
		this.view = view;
		para = (LinearLayout.LayoutParams) view.getLayoutParams();
		margMax = para.bottomMargin;
		margNow = 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// A starting margin of 0 leaves nothing to animate.
		if (margMax == 0) {
			return;
		}
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// E.g. a starting margin of -200 at time 0.5 gives -100.
			para.bottomMargin = margMax + (int) ((margNow - margMax) * interpolatedTime);
			view.requestLayout();
		} else {
			// finished makes the final value and relayout apply once, even if more frames arrive
			// at time 1.
			if (!finished) {
				para.bottomMargin = margNow;
				view.requestLayout();
				finished = true;
			}
		}
	}
}
