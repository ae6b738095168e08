/*
 * Reports each click on the pull-to-refresh list's back-to-top control to the statistics collector
 * as a "back_top" event, using the find fragment's activity as context.
 */
package com.iflytek.ui.ringshow.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

final class BackTopListener implements PullToRefreshListView.c {

    final RingShowFindFragment fragment;

    BackTopListener(RingShowFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClickBackTop() {
        FlowerCollector.onEvent(fragment.mActivity, "back_top");
    }

}
