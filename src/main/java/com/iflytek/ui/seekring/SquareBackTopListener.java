/*
 * Records a "back_top" event with FlowerCollector, in the fragment's activity, each time the
 * back-to-top callback fires.
 */
package com.iflytek.ui.seekring;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;

final class SquareBackTopListener implements PullToRefreshListView.c {
	SquareBackTopListener(final SeekringSquareFragment fragment) {
		f=fragment;
	}
	@Override
	public final void onClickBackTop() {
		FlowerCollector.onEvent(f.mActivity, "back_top");
	}
	final SeekringSquareFragment f;
}
