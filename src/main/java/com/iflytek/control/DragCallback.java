/*
 * Supplies the drag rules for a sliding container that holds a surface view and a bottom view,
 * driven by ViewDragHelper. The clamp methods bound each captured view by the container's drag
 * edge, show mode and dragDistance. onViewPositionChanged then moves the partner view, recomputes
 * revealStates for each registered reveal view, and reports the surface offset to the container's
 * listeners. onViewReleased hands settling back to the container. All the state read and written
 * here (edge, mode, distance, reveal maps, listeners, status) lives on the shared layout object.
 */
package com.iflytek.control;

import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.iflytek.control.DiyThemeVerticalSlideLayout.DragEdge;
import com.iflytek.control.DiyThemeVerticalSlideLayout.ShowMode;
import com.iflytek.control.DiyThemeVerticalSlideLayout.SlideLayoutListener;
import com.iflytek.control.DiyThemeVerticalSlideLayout.Status;

import java.util.ArrayList;
import java.util.Map;

/**
 * 拖动回调
 * @Package com.iflytek.control
 */
final class DragCallback extends ViewDragHelper.Callback {
	/**
	 * 滑动容器
	 */
	final DiyThemeVerticalSlideLayout layout;

	DragCallback(DiyThemeVerticalSlideLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public int clampViewPositionVertical(View child, int top, int dy) {

		// For the surface, one end of the allowed top range is paddingTop and the other is
		// dragDistance away; e.g. paddingTop 0 and dragDistance 200 give [-200, 0] for Bottom and
		// [0, 200] for Top, so a proposed top of -250 with Bottom becomes -200.
		if (child == layout.getSurfaceView()) {

			final int topBound = layout.getPaddingTop();
			final int bottomBound = topBound + layout.dragDistance;

			switch (layout.dragEdge) {
			case Bottom:
				if (top < topBound - layout.dragDistance) {
					top = topBound - layout.dragDistance;
				} else if (top > topBound) {
					top = topBound;
				}
				break;
			case Top:
				if (top < topBound) {
					top = topBound;
				} else if (top > bottomBound) {
					top = bottomBound;
				}
				break;
			case Right:
			// Horizontal drag edges pin the surface vertically.
			case Left:
				top = topBound;
			}

		} else {// when drag the bottom;

			switch (layout.dragEdge) {
			case Bottom:
				// In PullOut the bottom view gets only a lower bound; e.g. measured height 800 and
				// dragDistance 200 keep its top at 600 or more.
				if (layout.showMode == ShowMode.PullOut) {
					if (top < layout.getMeasuredHeight() - layout.dragDistance) {
						top = layout.getMeasuredHeight() - layout.dragDistance;
					}
				} else {
					// In LayDown the bound is judged from where the surface would land after dy,
					// not from the proposed top; between the two limits the proposed top is
					// returned unchanged.
					if (layout.getSurfaceView().getTop() + dy >= layout.getPaddingTop()) {// 如果在原点
						top = layout.getPaddingTop();
					} else if (layout.getSurfaceView().getTop() + dy <= layout.getPaddingTop() - layout.dragDistance) {
						top = layout.getPaddingTop() - layout.dragDistance;
					}
				}
				break;
			case Top:
				if (layout.showMode == ShowMode.PullOut) {
					if (top > layout.getPaddingTop()) {
						top = layout.getPaddingTop();
					}
				} else {
					// Mirror of the Bottom case: surface top plus dy is held between paddingTop
					// and paddingTop + dragDistance.
					if (layout.getSurfaceView().getTop() + dy < layout.getPaddingTop()) {
						top = layout.getPaddingTop();
					} else if (layout.getSurfaceView().getTop() + dy > layout.getPaddingTop() + layout.dragDistance) {
						top = layout.getPaddingTop() + layout.dragDistance;
					}
				}
				break;
			case Right:
			case Left:
				top = layout.getPaddingTop();
			}
		}

		return top;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {

		// Surface left is held between paddingLeft and paddingLeft plus (Left) or minus (Right)
		// dragDistance; Top and Bottom pin it horizontally.
		if (child == layout.getSurfaceView()) {
			switch (layout.dragEdge) {
			case Left:
				if (left < layout.getPaddingLeft()) {
					left = layout.getPaddingLeft();
				} else if (left > layout.getPaddingLeft() + layout.dragDistance) {
					left = layout.getPaddingLeft() + layout.dragDistance;
				}
				break;
			case Right:
				if (left > layout.getPaddingLeft()) {
					left = layout.getPaddingLeft();
				} else if (left < layout.getPaddingLeft() - layout.dragDistance) {
					left = layout.getPaddingLeft() - layout.dragDistance;
				}
				break;
			case Top:
			case Bottom:
				left = layout.getPaddingLeft();
				break;
			}
		} else if (child == layout.getBottomView()) {
			switch (layout.dragEdge) {
			case Left:
				if (layout.showMode == ShowMode.PullOut) {
					if (left > layout.getPaddingLeft())
						left = layout.getPaddingLeft();
				}
				break;
			case Right:
				if (layout.showMode == ShowMode.PullOut) {
					if (left < layout.getMeasuredWidth() - layout.dragDistance) {
						left = layout.getMeasuredWidth() - layout.dragDistance;
					}
				}
				break;
			case Top:
			case Bottom:
				left = layout.getPaddingLeft();
				break;
			}
		}
		return left;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		// Only these two children can be captured, so no other child reaches the clamp methods.
		return child == layout.getSurfaceView() || child == layout.getBottomView();
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		// Both ranges are the same nonzero dragDistance for any child; ViewDragHelper uses these
		// ranges in its touch-slop checks and settle timing.
		return layout.dragDistance;
	}

	@Override
	public int getViewVerticalDragRange(View child) {
		return layout.dragDistance;
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

		// Surface bounds are read once here; when the bottom view moved, they still hold the
		// surface position from before the branch below relays the surface.
		int evLeft = layout.getSurfaceView().getLeft();
		int evRight = layout.getSurfaceView().getRight();
		int evTop = layout.getSurfaceView().getTop();
		int evBottom = layout.getSurfaceView().getBottom();

		if (changedView == layout.getSurfaceView()) {
			// In PullOut a moved surface drags the bottom view by the same delta, along the drag
			// axis only.
			if (layout.showMode == ShowMode.PullOut) {
				if (layout.dragEdge == DragEdge.Left || layout.dragEdge == DragEdge.Right) {
					layout.getBottomView().offsetLeftAndRight(dx);
				} else {
					layout.getBottomView().offsetTopAndBottom(dy);
				}
			}
		} else if (changedView == layout.getBottomView()) {

			// In PullOut the surface follows both deltas of the bottom view.
			if (layout.showMode == ShowMode.PullOut) {
				layout.getSurfaceView().offsetLeftAndRight(dx);
				layout.getSurfaceView().offsetTopAndBottom(dy);
			} else {
				// In LayDown the bottom view is snapped back to its fixed rect, and the drag delta
				// is applied to the surface instead.
				Rect bottomBounds = layout.computeBottomRect(layout.dragEdge);
				layout.getBottomView().layout(bottomBounds.left, bottomBounds.top, bottomBounds.right, bottomBounds.bottom);

				// Only the closed side is bounded below; e.g. Left edge, paddingLeft 0, surface
				// left 10 and dx -30 give newLeft -20, which is raised to 0.
				int newLeft = layout.getSurfaceView().getLeft() + dx;
				int newTop = layout.getSurfaceView().getTop() + dy;
				// keep getSurfaceView() within its bounds
				if (layout.dragEdge == DragEdge.Left && newLeft < layout.getPaddingLeft()) {
					newLeft = layout.getPaddingLeft();
				} else if (layout.dragEdge == DragEdge.Right && newLeft > layout.getPaddingLeft()) {
					newLeft = layout.getPaddingLeft();
				} else if (layout.dragEdge == DragEdge.Top && newTop < layout.getPaddingTop()) {
					newTop = layout.getPaddingTop();
				} else if (layout.dragEdge == DragEdge.Bottom && newTop > layout.getPaddingTop()) {
					newTop = layout.getPaddingTop();
				}

				// The surface is laid out at the container's measured size.
				layout.getSurfaceView().layout(newLeft, newTop, newLeft + layout.getMeasuredWidth(), newTop + layout.getMeasuredHeight());

			}
		}

		// Each reveal view's rect is rebuilt in container coordinates before it is tested against
		// the surface edge.
		if (!layout.revealViews.isEmpty()) {
			for (Map.Entry<View, ArrayList<Object>> entry : layout.revealViews.entrySet()) {
				View view = entry.getKey();
				Rect rect = new Rect(view.getLeft(), view.getTop(), 0, 0);
				
				// 计算视图相对于滑动容器的位置
				View parent = view;
				// Ancestor offsets are summed up to, but not including, the container, also
				// stopping at the root; e.g. left 10 inside a parent at left 40 in the container
				// gives rect.left 50.
				while (parent.getParent() != null && parent != layout.getRootView()) {
					parent = (View) parent.getParent();
					if (parent == layout) {
						break;
					}
					rect.left += parent.getLeft();
					rect.top += parent.getTop();
				}

				rect.right = rect.left + view.getMeasuredWidth();
				rect.bottom = rect.top + view.getMeasuredHeight();

				DragEdge dir = layout.dragEdge;

				boolean hide = false;

				// In LayDown, hide means the surface's leading edge lies inside the view's span;
				// e.g. Top with the view spanning 100 to 200 hides for evTop from 100 to 199.
				if (layout.getShowMode() == ShowMode.LayDown) {
					switch (dir) {
					case Top:
						if (evTop < rect.bottom && evTop >= rect.top)
							hide = true;
						break;
					case Bottom:
						if (evBottom > rect.top && evBottom <= rect.bottom)
							hide = true;
						break;
					case Left:
						if (evLeft < rect.right && evLeft >= rect.left)
							hide = true;
						break;
					case Right:
						if (evRight > rect.left && evRight <= rect.right)
							hide = true;
						break;
					}
				} else if (layout.getShowMode() == ShowMode.PullOut) {
					switch (dir) {
					case Top:
						if (rect.top < layout.getPaddingTop() && rect.bottom >= layout.getPaddingTop()) {
							hide = true;
						}
						break;
					case Bottom:
						if (rect.top < layout.getHeight() && rect.top >= layout.getPaddingTop()) {
							hide = true;
						}
						break;
					case Left:
						if (rect.right >= layout.getPaddingLeft() && rect.left < layout.getPaddingLeft()) {
							hide = true;
						}
						break;
					case Right:
						if (rect.left <= layout.getWidth() && rect.right > layout.getWidth()) {
							hide = true;
						}
						break;
					}
				}

				if (hide) {
					// A partly covered view is first marked unrevealed; the loop below may set it
					// back.
					layout.revealStates.put(view, false);

					// coveredFraction is the covered fraction along the drag axis, e.g. rect.bottom 300,
					// evBottom 250 and height 100 give 0.5.
					float coveredFraction = 0;
					if (layout.getShowMode() == ShowMode.LayDown) {
						switch (layout.dragEdge) {
						case Bottom:
							coveredFraction = (rect.bottom - evBottom) / (float) view.getHeight();
							break;
						case Top:
							coveredFraction = (rect.top - evTop) / (float) view.getHeight();
							break;
						case Left:
							coveredFraction = (rect.left - evLeft) / (float) view.getWidth();
							break;
						case Right:
							coveredFraction = (rect.right - evRight) / (float) view.getWidth();
							break;
						}
					} else if (layout.getShowMode() == ShowMode.PullOut) {
						switch (layout.dragEdge) {
						case Bottom:
							coveredFraction = (rect.top - layout.getHeight()) / (float) view.getHeight();
							break;
						case Top:
							coveredFraction = (rect.bottom - layout.getPaddingTop()) / (float) view.getHeight();
							break;
						case Left:
							coveredFraction = (rect.right - layout.getPaddingLeft()) / (float) view.getWidth();
							break;
						case Right:
							coveredFraction = (rect.left - layout.getWidth()) / (float) view.getWidth();
							break;
						}

					}

					// The state returns to true only if the view's value list is non-empty and the
					// fraction's magnitude is exactly 1.
					for (Object o : entry.getValue()) {
						Math.abs(coveredFraction);
						if (Math.abs(coveredFraction) == 1.0f) {
							layout.revealStates.put(view, true);
						}
					}
				}

				boolean outside = false;

				dir = layout.dragEdge;
				// Unboxing this Boolean requires revealStates to already hold an entry for the
				// view, from this pass or an earlier one.
				if (layout.revealStates.get(view))
					outside = false;
				else if (layout.getShowMode() == ShowMode.LayDown) {
					// In LayDown a view counts as outside once the surface edge has passed its
					// whole extent, e.g. Right with evRight <= rect.left.
					if (dir == DragEdge.Right && evRight <= rect.left || dir == DragEdge.Left && evLeft >= rect.right || dir == DragEdge.Top && evTop >= rect.bottom || dir == DragEdge.Bottom && evBottom <= rect.top) {
						outside = true;
					}
				} else if (layout.getShowMode() == ShowMode.PullOut) {
					// In PullOut, outside means the view lies wholly inside the container along
					// the drag axis, e.g. Bottom with rect.bottom <= height.
					if (dir == DragEdge.Right && rect.right <= layout.getWidth() || dir == DragEdge.Left && rect.left >= layout.getPaddingLeft() || dir == DragEdge.Top && rect.top >= layout.getPaddingTop() || dir == DragEdge.Bottom && rect.bottom <= layout.getHeight()) {
						outside = true;
					}

				}

				if (outside) {
					// Views the surface has fully passed are marked revealed.
					layout.revealStates.put(view, true);
					for (Object o : entry.getValue()) {
						if (layout.dragEdge == DragEdge.Left || layout.dragEdge == DragEdge.Right) {
							view.getWidth();
						} else {
							view.getHeight();
						}
					}

				}
			}
		}
		
		// prepareDispatch runs after every reveal state is updated and before listeners hear of
		// the move.
		layout.prepareDispatch();

		if (!layout.slideListeners.isEmpty()) {
			for (SlideLayoutListener l : layout.slideListeners) {
				// Offsets are relative to the padding origin; e.g. evLeft 120 with paddingLeft 20
				// reports 100.
				l.onUpdate(layout, evLeft - layout.getPaddingLeft(), evTop - layout.getPaddingTop());
			}
			// Status is recomputed only when there are listeners, and onClose or onOpen fires on
			// every position update while that status holds, not only on entering it.
			layout.status = layout.getOpenStatus();
			if (layout.status == Status.Close) {
				for (SlideLayoutListener l : layout.slideListeners)
					l.onClose(layout);
			}
			if (layout.status == Status.Open) {
				// The bottom view is enabled before the onOpen listeners run.
				layout.getBottomView().setEnabled(true);
				for (SlideLayoutListener l : layout.slideListeners)
					l.onOpen(layout);
			}
		}

		// Redraws after each move so drawing matches the new positions.
		layout.invalidate();

	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		// Listeners hear about the release first. The settle method is then chosen by which view
		// was released, and for the bottom view by show mode.
		super.onViewReleased(releasedChild, xvel, yvel);
		for (SlideLayoutListener l : layout.slideListeners) {
			l.onHandRelease(layout, xvel, yvel);
		}
		if (releasedChild == layout.getSurfaceView()) {
			// A released surface settles by velocity through the container; a released bottom view
			// uses the settle method for its show mode, and any other mode settles nothing.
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

}
