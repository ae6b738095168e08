/*
 * An absolute layout used as a window that, when draggable, moves itself up and down by rewriting
 * the y of its WindowManager layout params as the finger moves. onInterceptTouchEvent takes the
 * gesture away from children once the finger has moved more than 10 pixels vertically, and
 * onTouchEvent then turns each move into a window offset. Its measured height follows its first
 * child.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

/**
 * 来电浮窗的外层。可拖动时按手指移动整个浮窗（更新窗口的 y）；dragScreenLimit 为 true 时不能拖出屏幕。
 */
@SuppressWarnings("deprecation")
public class DraggableFrameLayout extends AbsoluteLayout {

	private boolean draggable = false;
	private boolean dragScreenLimit = true;
	private float lastRawY;
	private boolean dragging = false;

	public DraggableFrameLayout(Context context) {
		super(context);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void setDragScreenLimit(boolean dragScreenLimit) {
		this.dragScreenLimit = dragScreenLimit;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!draggable) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Screen coordinates are used because the window moves under the finger, which
				// would shift view-local y values.
				lastRawY = ev.getRawY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// lastRawY is not updated here, so the first move handled in onTouchEvent covers
				// the whole distance from the down: a down at 500 followed by moves to 512 and 515
				// shifts the window by 15.
				if (Math.abs(ev.getRawY() - lastRawY) > 10) {
					dragging = true;
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!draggable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastRawY = ev.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE:
				moveBy((int) (ev.getRawY() - lastRawY));
				lastRawY = ev.getRawY();
				return true;
			default:
				// Any event other than down or move, such as up or cancel, ends the drag.
				dragging = false;
				return true;
		}
	}

	private void moveBy(int dy) {
		// Only a view added directly to the WindowManager carries these params; inside an ordinary
		// parent a drag does nothing.
		if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
			return;
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		int y = params.y + dy;
		if (dragScreenLimit) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Keeps the whole view on screen: with a 1920-pixel display and a 400-pixel view, y
			// stays within 0 to 1520; a view taller than the screen is pinned at 0.
			y = Math.max(0, Math.min(y, dm.heightPixels - getHeight()));
		}
		params.y = y;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			wm.updateViewLayout(this, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		if (child != null) {
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
