/*
 * Callback reporting a current horizontal scroll offset together with a starting x value.
 */
package com.iflytek.ui.fragment.recommend.listeners;

public interface TableScrollListener {
	void onTableScroll(int scrollX, int initX);
}
