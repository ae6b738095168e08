/*
 * ViewDragHelper callback that lets the user drag the layout's surface view or bottom view along
 * the configured drag edge. The clamp methods keep each child within dragRange pixels of the
 * padding edge and pin the other axis. When a view moves, its partner moves too: PullOut shifts
 * both together, while LayDown re-lays the bottom view and moves the surface; listeners are then
 * notified. On release, listeners hear first, then the layout settles the released child according
 * to its show mode.
 */
package com.iflytek.control;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.iflytek.control.VerticalSlideLayout.DragEdge;
import com.iflytek.control.VerticalSlideLayout.DragListener;
import com.iflytek.control.VerticalSlideLayout.ShowMode;

/**
 * 
 * 实现了回调方法的ViewDragHelper.Callback子类
 *
 */
final class SlideDragCallback extends ViewDragHelper.Callback {
	/**
	 * @param verticalLayout
	 */
	SlideDragCallback(VerticalSlideLayout verticalLayout) {
		layout = verticalLayout;
	}

	/* 宿主 */
	final VerticalSlideLayout layout;

	/* (non-Javadoc)
	 * @see android.support.v4.widget.ViewDragHelper.Callback#clampViewPositionHorizontal(android.view.View, int, int)
	 */
	@Override
	public final int clampViewPositionHorizontal(final View child,
			final int left, int dx) {
		// For the surface with a Left edge, left stays in [paddingLeft, paddingLeft + dragRange];
		// with padding 0 and range 200, a left of 250 clamps to 200. Right mirrors this with
		// negative offsets, and Top or Bottom pins the surface at paddingLeft.
		if (child == layout.getSurfaceView()) {
			switch (layout.dragEdge) {
			case Left:
				if (left < layout.getPaddingLeft()) {
					return layout.getPaddingLeft();
				} else if (left > layout.getPaddingLeft() + layout.dragRange) {
					return layout.getPaddingLeft() + layout.dragRange;
				} else {
					return left;
				}
			case Right:
				if (left > layout.getPaddingLeft()) {
					return layout.getPaddingLeft();
				} else if (left < layout.getPaddingLeft() - layout.dragRange) {
					return layout.getPaddingLeft() - layout.dragRange;
				} else {
					return left;
				}
			case Top:
			case Bottom:
				return layout.getPaddingLeft();
			default:
				return left;
			}
		} else if (child == layout.getBottomView()) {
			// For the bottom view in PullOut mode, a Left edge keeps it from moving right past
			// paddingLeft, and a Right edge keeps it from moving left of measuredWidth -
			// dragRange. LayDown passes left through unchanged.
			switch (layout.dragEdge) {
			case Left:
				if (layout.showMode == ShowMode.PullOut) {
					if (left > layout.getPaddingLeft()) {
						return layout.getPaddingLeft();
					} else {
						return left;
					}
				} else {
					return left;
				}
			case Right:
				if (layout.showMode == ShowMode.PullOut) {
					if (left < layout.getMeasuredWidth() - layout.dragRange) {
						return layout.getMeasuredWidth() - layout.dragRange;
					} else {
						return left;
					}
				} else {
					return left;
				}
			case Top:
			case Bottom:
				return layout.getPaddingLeft();
			default:
				return left;
			}
		} else {
			return left;
		}
	}

	@Override
	public final int clampViewPositionVertical(final View child, final int top,
			int dy) {
		// Vertical rules mirror the horizontal ones: Top keeps the surface in [paddingTop,
		// paddingTop + dragRange] and Bottom keeps it in [paddingTop - dragRange, paddingTop].
		// With paddingTop 0, range 300 and a Bottom edge, a top of -350 clamps to -300.
		if (child == layout.getSurfaceView()) {
			switch (layout.dragEdge) {
			case Left:
			case Right:
				return layout.getPaddingTop();
			case Top:
				if (top < layout.getPaddingTop()) {
					return layout.getPaddingTop();
				} else if (top > layout.getPaddingTop() + layout.dragRange) {
					return layout.getPaddingTop() + layout.dragRange;
				} else {
					return top;
				}
			case Bottom:
				if (top < layout.getPaddingTop() - layout.dragRange) {
					return layout.getPaddingTop() - layout.dragRange;
				} else if (top > layout.getPaddingTop()) {
					return layout.getPaddingTop();
				} else {
					return top;
				}
			default:
				return top;
			}
		} else {
			switch (layout.dragEdge) {
			case Left:
			case Right:
				return layout.getPaddingTop();
			case Top:
				if (layout.showMode == ShowMode.PullOut) {
					if (top > layout.getPaddingTop()) {
						return layout.getPaddingTop();
					} else {
						return top;
					}
				} else {
					// In LayDown, the surface's top plus dy decides the clamp, so the bottom
					// view's top is held to the surface's own band.
					if (layout.getSurfaceView().getTop() + dy < layout
							.getPaddingTop()) {
						return layout.getPaddingTop();
					} else if (layout.getSurfaceView().getTop() + dy > layout
							.getPaddingTop() + layout.dragRange) {
						return layout.getPaddingTop() + layout.dragRange;
					} else {
						return top;
					}
				}
			case Bottom:
				if (layout.showMode == ShowMode.PullOut) {
					// PullOut with a Bottom edge keeps the bottom view's top at or below
					// measuredHeight - dragRange, for example 800 - 200 = 600.
					if (top < layout.getMeasuredHeight() - layout.dragRange) {
						return layout.getMeasuredHeight() - layout.dragRange;
					} else {
						return top;
					}
				} else {
					if (layout.getSurfaceView().getTop() + dy >= layout
							.getPaddingTop()) {
						return layout.getPaddingTop();
					} else if (layout.getSurfaceView().getTop() + dy <= layout
							.getPaddingTop() - layout.dragRange) {
						return layout.getPaddingTop() - layout.dragRange;
					} else {
						return top;
					}
				}
			default:
				return top;
			}
		}
	}

	@Override
	public final boolean tryCaptureView(final View child, final int pointerId) {
		// Only the surface and bottom views can be grabbed; the drag helper ignores any other
		// child.
		return child == layout.getSurfaceView()
				|| child == layout.getBottomView();
	}

	@Override
	public final int getViewHorizontalDragRange(final View child) {
		return layout.dragRange;
	}

	@Override
	public final int getViewVerticalDragRange(final View child) {
		return layout.dragRange;
	}

	@Override
	public final void onViewReleased(final View releasedChild,
			final float xvel, final float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);
		// notify user's interface
		for (DragListener l : layout.dragListeners) {
			// Every registered listener is told about the release and its velocities before the
			// layout settles the child.
			l.onHandRelease(layout, xvel, yvel);
		}
		// process others
		// xvel > 0 代表向右慢慢滑动
		// xvel < 0 代表向左慢慢滑动
		// yvel < 0 代表向上慢慢滑动
		// yvel > 0代表向下慢慢滑动
		if (releasedChild == layout.getSurfaceView()) {
				// The surface is settled in every show mode, while a released bottom view is
				// settled only for PullOut or LayDown.
				layout.settleSurface(xvel, yvel);
		} else if (releasedChild == layout.getBottomView()) {
			if (layout.getShowMode() == ShowMode.PullOut) {
				layout.settlePullOut(xvel, yvel);
			} else if (layout.getShowMode() == ShowMode.LayDown) {
				layout.settleLayDown(xvel, yvel);
			}
		}
		layout.invalidate();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.widget.ViewDragHelper.Callback#onViewPositionChanged(android.view.View, int, int, int, int)
	 */
	@Override
	public final void onViewPositionChanged(final View changedView,
			final int left, final int top, final int dx, final int dy) {
		// surface当前的位置
		int evalLeft = layout.getSurfaceView().getLeft();
		// These bounds are read before this method moves the partner view, so the notifications
		// below report the surface as it stood on entry.
		int evalRight = layout.getSurfaceView().getRight();
		int evalTop = layout.getSurfaceView().getTop();
		int evalBottom = layout.getSurfaceView().getBottom();

		if (changedView == layout.getSurfaceView()) {
			// 上拉显示和下拉显示，surface移动后bottom也要跟着移动
			if (layout.showMode == ShowMode.PullOut) {
				if (layout.dragEdge == DragEdge.Left
						|| layout.dragEdge == DragEdge.Right) {
					// PullOut keeps the bottom view attached to the surface by shifting it by the
					// same delta on the drag axis.
					layout.getBottomView().offsetLeftAndRight(dx);
				} else {
					layout.getBottomView().offsetTopAndBottom(dy);
				}
			}
		} else if (changedView == layout.getBottomView()) {
			// bottom移动后surface也要跟着移动
			if (layout.showMode == ShowMode.PullOut) {
				// Dragging the bottom view in PullOut moves the surface by the same dx and dy.
				layout.getSurfaceView().offsetLeftAndRight(dx);
				layout.getSurfaceView().offsetTopAndBottom(dy);
			} else {
				// In LayDown, the bottom view is snapped back to its fixed rectangle and the drag
				// delta is passed to the surface instead.
				Rect rect = layout.computeBottomRect(layout.dragEdge);
				layout.getBottomView().layout(rect.left, rect.top, rect.right,
						rect.bottom);

				int newLeft = layout.getSurfaceView().getLeft() + dx;
				int newTop = layout.getSurfaceView().getTop() + dy;
				// The surface may not cross its resting padding edge to the wrong side: with a
				// Left edge and paddingLeft 0, a newLeft of -15 becomes 0.
				if (layout.dragEdge == DragEdge.Left
						&& newLeft < layout.getPaddingLeft()) {
					newLeft = layout.getPaddingLeft();
				} else if (layout.dragEdge == DragEdge.Right
						&& newLeft > layout.getPaddingLeft()) {
					newLeft = layout.getPaddingLeft();
				} else if (layout.dragEdge == DragEdge.Top
						&& newTop < layout.getPaddingTop()) {
					newTop = layout.getPaddingTop();
				} else if (layout.dragEdge == DragEdge.Bottom
						&& newTop > layout.getPaddingTop()) {
					newTop = layout.getPaddingTop();
				}
				layout.getSurfaceView().layout(newLeft, newTop,
						newLeft + layout.getMeasuredWidth(),
						newTop + layout.getMeasuredHeight());
			}
		}

		layout.notifyPositionChanged(evalLeft, evalTop, evalRight, evalBottom);

		layout.notifyScrollChanged(evalLeft, evalTop);

		layout.invalidate();
	}
}
