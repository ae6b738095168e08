/*
 * Callback that passes a list's scrolled distance to the host screen.
 */
package com.iflytek.ui.viewentity;

import android.widget.AbsListView;

/**
 * 列表滚动时告诉宿主界面已滚过的距离，宿主据此移动页头
 */
public interface OnListViewScrollListener {
	void onScrollListener(AbsListView view, int scrollY);
}
