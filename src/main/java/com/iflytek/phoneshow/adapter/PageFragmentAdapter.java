/*
 * Serves a fixed array of fragments to a pager by position. A null array gives zero pages, and
 * getItem returns the caller's own instance instead of creating one.
 */
package com.iflytek.phoneshow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 固定一组 Fragment 的分页适配器
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {

	private final Fragment[] fragments;

	public PageFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.length;
	}
}
