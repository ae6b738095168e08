/*
 * TextView that marquees without real focus: isFocused returns a local flag, and setFocus changes
 * that flag together with the selected state.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要焦点也能跑马灯滚动的单行文本，setFocus(false) 时停止滚动
 */
public class AlwaysMarqueeTextView extends TextView {

	private boolean mFocus = true;

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 功能：开关滚动
	 */
	public void setFocus(boolean focus) {
		if (mFocus != focus) {
			mFocus = focus;
			// Changing the selected state starts or stops the marquee; the equality check avoids
			// redundant redraws.
			setSelected(focus);
			invalidate();
		}
	}

	@Override
	public boolean isFocused() {
		return mFocus;
	}
}
