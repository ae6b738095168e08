/*
 * HorizontalScrollView that can keep its scroll position across layouts. In anchor mode
 * onScrollChanged records each new x offset, and onLayout scrolls back to it if layout moved the
 * content. It also holds the listener, edge check mode, check interval and a Runnable for
 * scroll-stop checks.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 水平滚动View：松手后检测滚动停止，并报告停在左边缘、右边缘还是中间。
 * TRACK_MODE_ANCHOR模式下记住滚动位置offsetX，重新布局后回到该位置。
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	/** 滚动状态监听 */
	public interface OnScrollConditionListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	/** 停止时报告左、右边缘或中间 */
	public static final int EDGE_CHECK_ALL = 0;
	/** 停止时只报告右边缘 */
	public static final int EDGE_CHECK_RIGHT = 1;

	public static final int TRACK_MODE_NONE = 0;
	/** 记住滚动位置，布局后恢复 */
	public static final int TRACK_MODE_ANCHOR = 1;

	/** 检测间隔（毫秒） */
	public int checkInterval = 100;
	public int lastScrollX;
	/** 子View总宽度，未测量时为0 */
	public int totalChildWidth;
	public int offsetX;
	int edgeCheckMode = EDGE_CHECK_ALL;
	OnScrollConditionListner scrollListener;
	private int mTrackMode = TRACK_MODE_NONE;
	public final Runnable scrollCheckTask = new ScrollStopRunnable(this);

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollConditionListner(OnScrollConditionListner listener) {
		scrollListener = listener;
	}

	public void setTrackMode(int mode) {
		mTrackMode = mode;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mTrackMode == TRACK_MODE_ANCHOR) {
			// Updated on every scroll change in anchor mode, including the scroll that onLayout
			// itself triggers.
			offsetX = l;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Skipped when already at offsetX; in other modes the position chosen by the base layout
		// is kept.
		if (mTrackMode == TRACK_MODE_ANCHOR && getScrollX() != offsetX) {
			// Only x is restored; y is set to 0, which a horizontal scroll view does not use.
			scrollTo(offsetX, 0);
		}
	}
}
