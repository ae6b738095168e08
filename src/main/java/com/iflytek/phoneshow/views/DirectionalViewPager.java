/*
 * Extends ViewPager so it can page vertically. In vertical mode, touch events are remapped into
 * the horizontal gestures the pager understands. A page transformer then undoes the horizontal
 * offset each page gets and shifts the page vertically instead.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可竖向翻页的 ViewPager：竖向时把触摸的横纵坐标对调交给 ViewPager 处理，
 * 再用页面变换把横向的翻页位移换成竖向位移。
 */
public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		if (VERTICAL == orientation) {
			// Passing true reverses the drawing order of the pages.
			setPageTransformer(true, new VerticalPageTransformer());
			setOverScrollMode(OVER_SCROLL_NEVER);
		} else {
			setPageTransformer(false, null);
		}
	}

	private boolean isVertical() {
		return VERTICAL == mOrientation;
	}

	/**
	 * 交换触摸点的横纵坐标（按视图宽高换算）
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Each axis is rescaled to the other's range: on a 1080x1920 view, (0, 1920) becomes
		// (1080, 0), so a vertical swipe reads as a horizontal one.
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isVertical()) {
			return super.onInterceptTouchEvent(ev);
		}
		// The event is rewritten in place; applying swapXY a second time maps the point back
		// exactly, which the next step relies on.
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// give the children back the original coordinates
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isVertical()) {
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * 抵消 ViewPager 的横向位移，改为按位置竖向平移
	 */
	static class VerticalPageTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				// ViewPager places a page at position times its width; translating by -position
				// times the width cancels that, and position times the height stacks the pages
				// vertically.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		}
	}
}
