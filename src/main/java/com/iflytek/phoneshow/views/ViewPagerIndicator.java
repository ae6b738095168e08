/*
 * Lays out titles in a horizontal row, each mChildViewWidth wide, and paints a filled bar one
 * title wide at mOffsetX. Once setViewPager registers it, every onPageScrolled moves the bar
 * through scroll(). scroll() also scrolls the optional HorizontalScrollView so the current title
 * stays centred. setChildViewWidth must be called before setTabItemTitles, which fixes each
 * title's width as it adds it.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 标题下的滑动指示条：每个标题占 childViewWidth 宽，指示条随 ViewPager 的滑动偏移画在当前标题下，
 * 并让外层的横向滚动容器跟着滚动，使当前标题处在可见区的中间。
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays 0 until set; while it is 0 the bar has no width and scroll() always puts it at 0.
	 */
	private int mChildViewWidth;
	private float mOffsetX;
	private HorizontalScrollView mScrollView;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips drawing unless told otherwise
		setWillNotDraw(false);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setChildViewWidth(int width) {
		mChildViewWidth = width;
	}

	public void setHorizontalScrollView(HorizontalScrollView scrollView) {
		mScrollView = scrollView;
	}

	/**
	 * 每个标题占一格，宽度取 setChildViewWidth 设定的值，所以要先设宽度
	 */
	public void setTabItemTitles(List<View> titles) {
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (View title : titles) {
			// The width is read now, so a later setChildViewWidth leaves the existing titles at
			// their old width.
			addView(title, new LayoutParams(mChildViewWidth, LayoutParams.MATCH_PARENT));
		}
	}

	public void setViewPager(ViewPager viewPager, int position) {
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(position);
		// Places the bar and the scroll position directly instead of waiting for a page callback.
		scroll(position, 0);
	}

	final void scroll(int position, float offset) {
		// Example: position 2, offset 0.5 and width 200 put the bar's left edge at 500 px.
		mOffsetX = (position + offset) * mChildViewWidth;
		invalidate();
		if (mScrollView != null) {
			// keep the current title in the middle of the visible part
			int target = (int) (mOffsetX - (mScrollView.getWidth() - mChildViewWidth) / 2f);
			// Clamped at 0 so the first titles never ask for a negative scroll.
			mScrollView.scrollTo(Math.max(0, target), 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the bar sits on top of the titles and spans the full height.
		canvas.drawRect(mOffsetX, 0, mOffsetX + mChildViewWidth, getHeight(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scroll(position, positionOffset);
	}

	/**
	 * Left empty: the bar's position comes only from onPageScrolled.
	 */
	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
