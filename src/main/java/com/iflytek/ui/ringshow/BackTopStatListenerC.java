/*
 * On each back-to-top click, logs the back_top event through FlowerCollector, passing the activity
 * held by the RingShowSelectViewEntity it was built with.
 */
package com.iflytek.ui.ringshow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

final class BackTopStatListenerC implements PullToRefreshListView.c {
	final RingShowSelectViewEntity entity;

	BackTopStatListenerC(RingShowSelectViewEntity viewEntity) {
		entity = viewEntity;
	}

	@Override
    public final void onClickBackTop() {
		FlowerCollector.onEvent(entity.mActivity, "back_top");
	}
}
