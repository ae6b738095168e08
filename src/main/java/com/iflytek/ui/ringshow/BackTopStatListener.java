/*
 * Reports a back_top statistics event through FlowerCollector, using the entity's activity as
 * context, each time the list's back-to-top action is clicked.
 */
package com.iflytek.ui.ringshow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

final class BackTopStatListener implements PullToRefreshListView.c {
	final RingShowSelectViewEntity entity;

	BackTopStatListener(RingShowSelectViewEntity viewEntity) {
		entity = viewEntity;
	}

	@Override
    public final void onClickBackTop() {
		FlowerCollector.onEvent(entity.mActivity, "back_top");
	}
}
