package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘弹出/收起的根布局：底边变化时通知监听者新的边界、原来的底边，以及键盘是否弹出。
 */
public class ResizeLayout extends LinearLayout {

	/**
	 * 尺寸变化监听：left、top、right、bottom 为新边界，oldBottom 为原底边，keyboardShown 为软键盘是否弹出
	 */
	public interface SizeChangeListener {
		void onSizeChanged(int left, int top, int right, int bottom, int oldBottom, boolean keyboardShown);
	}

	private SizeChangeListener mListener;
	private int mMaxBottom = 0;
	private int mOldBottom = -1;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(SizeChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The tallest bottom seen is the layout without a keyboard; a bottom well above it means
		// the keyboard is up.
		if (b > mMaxBottom) {
			mMaxBottom = b;
		}
		if (mOldBottom != -1 && b != mOldBottom && mListener != null) {
			boolean keyboardShown = mMaxBottom - b > mMaxBottom / 5;
			mListener.onSizeChanged(l, t, r, b, mOldBottom, keyboardShown);
		}
		mOldBottom = b;
	}
}
