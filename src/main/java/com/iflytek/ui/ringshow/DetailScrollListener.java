/*
 * Keeps the center layout's vertical translation in step with the list scroll.
 */
package com.iflytek.ui.ringshow;

import android.widget.AbsListView;

final class DetailScrollListener implements AbsListView.OnScrollListener {

	DetailScrollListener(RingShowDetailViewEntity entity) {
		this.fragment = entity;
	}

	final RingShowDetailViewEntity fragment;

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While the first row is visible, the header spacer's top is clamped at -collapsedHeight.
		// For example, with collapsedHeight 120, a top of -50 gives -50 and a top of -200 gives
		// -120. Past the first row, the translation stays pinned at -120.
		if (firstVisibleItem == 0) {
			int offset = Math.max(fragment.headerSpacer.getTop(),
					-fragment.collapsedHeight);
			fragment.setCenterTranslation(offset);
		} else {
			fragment.setCenterTranslation(-fragment.collapsedHeight);
		}
	}
}
