/*
 * Acts as an AbsListView scroll listener that forwards every event to an optional second listener
 * and asks for the next page when scrolling settles with the last item on screen.
 */
package com.iflytek.phoneshow.views;

import android.widget.AbsListView;

/**
 * 列表滚动停下且最后一项（底部的加载提示）已经露出时，通知加载下一页；滚动事件也照样转给另设的监听
 */
public class AutoLoadFooter implements AbsListView.OnScrollListener {

	public interface OnViewLoadMoreListener {
		void loadMore(AbsListView owner);
	}

	private final OnViewLoadMoreListener mLoadMoreListener;
	private AbsListView.OnScrollListener mOnScrollListener;

	public AutoLoadFooter(OnViewLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public AutoLoadFooter setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
		return this;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Fires on every stop at the bottom, not just the first one; with 20 items the last
		// visible position must reach 19, and an empty list never triggers it.
		if (scrollState == SCROLL_STATE_IDLE && mLoadMoreListener != null
				&& view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
			mLoadMoreListener.loadMore(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
