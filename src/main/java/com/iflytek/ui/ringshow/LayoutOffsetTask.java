/*
 * Places centerLayout with its top at the given offset. Its current width and height are kept, and
 * its left edge is set to 0.
 */
package com.iflytek.ui.ringshow;

final class LayoutOffsetTask implements Runnable {

	LayoutOffsetTask(RingShowDetailViewEntity entity, int offset) {
		this.fragment = entity;
		this.top = offset;
	}

	final RingShowDetailViewEntity fragment;
	final int top;

	@Override
	public final void run() {
		fragment.centerLayout.layout(0, top,
				fragment.centerLayout.getWidth(), top
						+ fragment.centerLayout.getHeight());
	}
}
