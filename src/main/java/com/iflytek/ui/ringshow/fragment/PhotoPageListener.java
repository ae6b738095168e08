/*
 * Page-change listener for the photos fragment's pager that only acts once a page is selected,
 * passing its index to selectPhoto; scroll offsets and scroll-state changes are ignored.
 */
package com.iflytek.ui.ringshow.fragment;

import android.support.v4.view.ViewPager;

final class PhotoPageListener implements ViewPager.OnPageChangeListener {
    final RingShowPhotosFragment fragment;

    PhotoPageListener(RingShowPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int selectIndex) {
        fragment.selectPhoto(selectIndex);
    }
}
