/*
 * A ViewPager that adds nothing of its own: both constructors pass straight to the support
 * ViewPager, and the nested listener only re-exposes ViewPager's page-change callbacks.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主题预览的翻页容器。页面预取数按 ViewPager 的下限处理（传 0 时为 1 页）。
 */
public class LazyViewPager extends ViewPager {

	/**
	 * 翻页监听，与 ViewPager 的监听同形
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
