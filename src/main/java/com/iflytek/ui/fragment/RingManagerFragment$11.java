/*
 * Handles the list's back-to-top click callback by logging a "back_top" event through
 * FlowerCollector, using the enclosing fragment's activity.
 */
package com.iflytek.ui.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

class RingManagerFragment$11 implements PullToRefreshListView.c {
    /**
     * Enclosing fragment; this handler reads only its activity, as the event context.
     */
    final RingManagerFragment outer;

    RingManagerFragment$11(RingManagerFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onClickBackTop() {
        FlowerCollector.onEvent(this.outer.mActivity, "back_top");
    }
}
