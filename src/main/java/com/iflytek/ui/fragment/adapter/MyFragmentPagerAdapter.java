/*
 * Serves a fragment list, held by reference, to a ViewPager. Each call reads the list as it is
 * now, so edits show after notifyDataSetChanged.
 */
package com.iflytek.ui.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以一组 Fragment 为页面的 ViewPager 适配器，页面即列表中的 Fragment，列表变动后调用 notifyDataSetChanged
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> mFragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public long getItemId(int position) {
		// Uses the identity hash rather than the position, so a different fragment placed at an
		// old position normally gets its own id instead of the previous fragment's.
		return System.identityHashCode(mFragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = mFragments.indexOf(object);
		// Fragments no longer in the list report POSITION_NONE so the pager drops them; the rest
		// report their current index.
		return index < 0 ? POSITION_NONE : index;
	}
}
