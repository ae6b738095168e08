/*
 * Adds no behaviour to HorizontalScrollView: all three constructors forward unchanged, so any code
 * that takes a HorizontalScrollView, such as ViewPagerIndicator.setHorizontalScrollView, can drive
 * it.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 首页标题栏的横向滚动容器，由 ViewPagerIndicator 随翻页滚动到当前标题
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
