/*
 * Records a "back_top" event with FlowerCollector, against SeekringAboutmeFragment's activity,
 * each time onClickBackTop is invoked.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

// 返回顶部点击统计
final class BackTopListener implements PullToRefreshListView.c {
	
	final SeekringAboutmeFragment fragment;
	
	BackTopListener (SeekringAboutmeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClickBackTop() {
		FlowerCollector.onEvent(fragment.mActivity, "back_top");
	}
}
