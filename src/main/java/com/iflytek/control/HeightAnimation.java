/*
 * Animates a view's height from its laid-out height to a target by rewriting its RelativeLayout
 * params on each frame.
 */
package com.iflytek.control;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * 高度动画
 * @Package com.iflytek.control
 */
public final class HeightAnimation extends Animation {
	
	/**
	 * 动画作用对象
	 */
	private View view;
	/**
	 * 高度变化量
	 */
	private int heightDelta;
	/**
	 * 起始高度
	 */
	private int startHeight;
	/**
	 * 目标高度
	 */
	private int targetHeight;
	/**
	 * 布局参数
	 */
	private RelativeLayout.LayoutParams layoutParams;

	public HeightAnimation(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
		// The start height is read at construction, so the view should already be laid out, and
		// its params must be RelativeLayout.LayoutParams for the cast.
		startHeight = this.view.getHeight();
		heightDelta = targetHeight - startHeight;
		layoutParams = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		Log.e("", "interpolatedTime = " + interpolatedTime);
		// The last frame writes the exact target, because interpolated values are truncated; e.g.
		// 100 to 300 at time 0.25 gives 150.
		if (interpolatedTime >= 1) {
			layoutParams.height = targetHeight;
		} else {
			layoutParams.height = (int) (startHeight + heightDelta * interpolatedTime);// 这个过程主要是计算，每个时刻的高度位置，更改布局
		}
		view.setLayoutParams(layoutParams);// 将修改后的参数信息设置给view，即更新布局
	}
	
}
