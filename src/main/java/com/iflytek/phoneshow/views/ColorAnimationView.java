/*
 * Blends its background through one color per pager page. setmViewPager builds an ARGB-evaluated
 * ValueAnimator over those colors, shows the first color and registers the view as the pager's
 * page listener. seek picks the blended color for a time within the animation. Page callbacks are
 * passed on unchanged to a listener set separately.
 */
package com.iflytek.phoneshow.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * 随 ViewPager 翻页渐变的背景：各页颜色排成一段 3000ms 的动画，由翻页监听按滑动位置 seek 到对应时刻
 */
public class ColorAnimationView extends View implements ViewPager.OnPageChangeListener {

	private static final int DURATION = 3000;

	private ValueAnimator mColorAnim;
	private ViewPager.OnPageChangeListener mPageChangeListener;

	public ColorAnimationView(Context context) {
		super(context);
	}

	public ColorAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 每页一种颜色，取 colors 的前 count 个
	 */
	public void setmViewPager(ViewPager viewPager, int count, int... colors) {
		// If there are fewer colors than count, the list is shortened to the colors given; a count
		// of 0 returns early and leaves no animator, so seek then does nothing.
		int[] pageColors = Arrays.copyOf(colors, Math.min(count, colors.length));
		if (pageColors.length == 0) {
			return;
		}
		// Keyframes are spread evenly over the duration; with four colors they sit at 0, 1000,
		// 2000 and 3000 ms.
		mColorAnim = ValueAnimator.ofInt(pageColors);
		mColorAnim.setEvaluator(new ArgbEvaluator());
		mColorAnim.setDuration(DURATION);
		mColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setBackgroundColor((Integer) animation.getAnimatedValue());
			}
		});
		setBackgroundColor(pageColors[0]);
		viewPager.addOnPageChangeListener(this);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * 跳到动画的 playTime 毫秒处（0 到 3000）
	 */
	public void seek(int playTime) {
		if (mColorAnim != null) {
			// Setting the play time on an animator that was never started still evaluates it and
			// fires the update listener, which sets the background; seek(1500) with four colors
			// lands halfway between the second and third colors.
			mColorAnim.setCurrentPlayTime(Math.max(0, Math.min(playTime, DURATION)));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
