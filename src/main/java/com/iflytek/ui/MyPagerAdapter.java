/*
 * Serves a fixed list of ready-made views as ViewPager pages. instantiateItem attaches the view at
 * a position to the container and returns that same view as the page key. isViewFromObject matches
 * by identity, and destroyItem detaches the view again. getItemPosition decides which pages
 * survive a list change.
 */
package com.iflytek.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组现成视图为页面的 ViewPager 适配器，列表内容变动后调用 notifyDataSetChanged
 */
public class MyPagerAdapter extends PagerAdapter {

	private final List<? extends View> mPages;

	public MyPagerAdapter(List<? extends View> pages) {
		mPages = pages;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// A page still held by an old parent is moved here.
		if (page.getParent() instanceof ViewGroup) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 页面可能被增删，已不在列表中的页面要求重建
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = mPages == null ? -1 : mPages.indexOf(object);
		// A page missing from the list reports POSITION_NONE, so the pager drops it. Otherwise the
		// page's current index is reported: a page moved from index 2 to 0 returns 0.
		return index < 0 ? POSITION_NONE : index;
	}
}
