package com.iflytek.control;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的滚动器
 * @Package com.iflytek.control
 */
public final class DurationScroller extends Scroller {
	/**
	 * 总滚动时间(单位：毫秒)
	 */
	public int duration = 1500;

	public DurationScroller(Context context) {
		super(context);
	}

	/**
	 * Every scroll takes the duration field's milliseconds, including ones requested with an
	 * explicit duration. Changing the field affects only scrolls started afterwards.
	 */
	@Override
	public void startScroll(int sx, int sy, int dx, int dy, int duration){
		// Ignore received duration, use fixed one instead
		super.startScroll(sx, sy, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int sx, int sy, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(sx, sy, dx, dy, duration);
	}
}
