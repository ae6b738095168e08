/*
 * Records a "back_top" event through FlowerCollector against the fragment's activity each time the
 * list's back-to-top control is clicked; it does nothing else.
 */
package com.iflytek.ui.category.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

final class BackTopListener implements PullToRefreshListView.c {
    BackTopListener(final CategoryDetailFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClickBackTop() {
        FlowerCollector.onEvent(fragment.mActivity, "back_top");
    }

    final CategoryDetailFragmentNew fragment;
}
