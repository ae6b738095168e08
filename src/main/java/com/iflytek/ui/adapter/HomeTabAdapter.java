/*
 * Feeds a fixed list of fragments to a view pager, one page per list entry, in list order.
 */
package com.iflytek.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iflytek.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 首页各标签页（推荐、分类、我的）的 Fragment 适配器
 */
public class HomeTabAdapter extends FragmentPagerAdapter {

	private final List<BaseFragment> mFragments;

	public HomeTabAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager shows nothing instead of failing.
		return mFragments == null ? 0 : mFragments.size();
	}
}
