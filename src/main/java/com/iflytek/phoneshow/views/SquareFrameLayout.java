/*
 * Makes a FrameLayout square by measuring its height under the same constraint as its width.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 高度等于宽度的 FrameLayout
 */
public class SquareFrameLayout extends FrameLayout {

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is thrown away; an exact width of 300 px makes both sides measure 300
		// px.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
