/*
 * Lays out its first child (the bottom) and its last child (the surface) so ViewDragHelper can
 * slide the surface along one edge and uncover the bottom by exactly dragRange pixels. Touches
 * pass through the helper, subject to an optional intercept listener, and computeScroll keeps
 * settle animations stepping frame by frame. Each layout pass recomputes dragRange from the bottom
 * child's measured size and puts the surface back in its closed position. open and close either
 * animate the surface or relayout it at once, and the notify methods turn surface positions into
 * offset updates and into Open or Close events that are sent only when the status changes.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动展开/收起的布局：第一个子View为底层(bottom)，最后一个子View为表层(surface)。
 * 沿dragEdge拖动表层露出底层，拖动距离为底层沿该方向的尺寸。
 */
public class VerticalSlideLayout extends FrameLayout {

	/** 拖出底层的方向 */
	public enum DragEdge {
		Left, Right, Top, Bottom
	}

	/** LayDown：底层不动，表层移开；PullOut：底层随表层一起拉出 */
	public enum ShowMode {
		LayDown, PullOut
	}

	public enum Status {
		Middle, Open, Close
	}

	/** 打开、关闭和位置变化的通知，偏移量相对于内边距 */
	public interface SwipeListener {
		void onClose(VerticalSlideLayout layout);

		void onUpdate(VerticalSlideLayout layout, int leftOffset, int topOffset);

		void onOpen(VerticalSlideLayout layout);
	}

	/** 松手通知，并决定是否允许拦截触摸事件 */
	public interface DragListener {
		void onHandRelease(VerticalSlideLayout layout, float xvel, float yvel);

		boolean allowIntercept();
	}

	/** 重新布局使状态改变时通知 */
	public interface StatusChangeListener {
		void onStatusChanged();
	}

	private final ViewDragHelper mDragHelper;
	/**
	 * The surface slides toward the Right edge unless setDragEdge changes it.
	 */
	DragEdge dragEdge = DragEdge.Right;
	ShowMode showMode = ShowMode.PullOut;
	/**
	 * Set in onLayout to the bottom child's width for Left/Right or its height for Top/Bottom. It
	 * is 0 before the first layout.
	 */
	int dragRange;
	public final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
	final List<DragListener> dragListeners = new ArrayList<DragListener>();
	/**
	 * May stay null; onLayout checks it before notifying.
	 */
	public List<StatusChangeListener> mSlideStatusListeners;
	private DragListener mAllowInterceptListener;
	/**
	 * The last status sent to swipe listeners. It starts at Close, so the first closed layout
	 * reports nothing.
	 */
	private Status mDispatchedStatus = Status.Close;

	public VerticalSlideLayout(Context context) {
		this(context, null);
	}

	public VerticalSlideLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalSlideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, new SlideDragCallback(this));
	}

	public void setDragEdge(DragEdge edge) {
		dragEdge = edge;
		// A relayout is needed so dragRange is taken from the dimension that matches the new axis.
		requestLayout();
	}

	public ShowMode getShowMode() {
		return showMode;
	}

	/** 允许拦截监听，同时收到松手通知 */
	public void setOnAllowInterceptListener(DragListener listener) {
		// The previous intercept listener is removed first, so only one is ever registered in
		// dragListeners through this setter.
		if (mAllowInterceptListener != null) {
			dragListeners.remove(mAllowInterceptListener);
		}
		mAllowInterceptListener = listener;
		if (listener != null) {
			dragListeners.add(listener);
		}
	}

	View getSurfaceView() {
		// With a single child, the surface and the bottom are the same view. With no children,
		// getChildAt returns null, which getOpenStatus and moveTo check for.
		return getChildAt(getChildCount() - 1);
	}

	View getBottomView() {
		return getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the listener refuses, the helper is cancelled so a half-tracked drag is dropped and
		// the children keep the events.
		if (mAllowInterceptListener != null && !mAllowInterceptListener.allowIntercept()) {
			mDragHelper.cancel();
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this layout after the down event.
		return true;
	}

	@Override
	public void computeScroll() {
		// While a settle is in progress, each frame asks for another frame.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// With fewer than two children there is no surface/bottom pair, so plain FrameLayout
		// layout is used.
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		// The status is captured before the relayout so a change can be detected afterwards, for
		// example an open surface being snapped back to closed.
		Status before = getOpenStatus();
		View bottomView = getBottomView();
		if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
			dragRange = bottomView.getMeasuredWidth();
		} else {
			dragRange = bottomView.getMeasuredHeight();
		}
		// 重新布局时回到关闭位置
		layoutChildren(computeSurfaceRect(false));
		if (before != getOpenStatus() && mSlideStatusListeners != null) {
			// A copy of the list is iterated so a listener can unregister itself during the
			// callback.
			for (StatusChangeListener l : new ArrayList<StatusChangeListener>(mSlideStatusListeners)) {
				l.onStatusChanged();
			}
		}
	}

	private void layoutChildren(Rect surface) {
		View surfaceView = getSurfaceView();
		surfaceView.layout(surface.left, surface.top, surface.right, surface.bottom);
		// The bottom is placed after the surface because in PullOut mode its rect is read from the
		// surface's new edges.
		Rect rect = computeBottomRect(dragEdge);
		getBottomView().layout(rect.left, rect.top, rect.right, rect.bottom);
	}

	/** 表层在打开或关闭时的位置 */
	Rect computeSurfaceRect(boolean open) {
		// The closed position is the padding origin; open moves it by dragRange along the edge.
		// For example, with Right, paddingLeft 0 and dragRange 120, the open left is -120. The
		// rect's size is this layout's measured size.
		int l = getPaddingLeft();
		int t = getPaddingTop();
		if (open) {
			switch (dragEdge) {
			case Left:
				l += dragRange;
				break;
			case Right:
				l -= dragRange;
				break;
			case Top:
				t += dragRange;
				break;
			case Bottom:
				t -= dragRange;
				break;
			}
		}
		return new Rect(l, t, l + getMeasuredWidth(), t + getMeasuredHeight());
	}

	/** 底层的位置：PullOut时紧贴表层，LayDown时固定在拖出的一边 */
	Rect computeBottomRect(DragEdge edge) {
		View bottomView = getBottomView();
		int w = bottomView.getMeasuredWidth();
		int h = bottomView.getMeasuredHeight();
		int l = getPaddingLeft();
		int t = getPaddingTop();
		View surface = getSurfaceView();
		// PullOut places the bottom against the matching surface edge. For example, with Right and
		// the surface's right edge at 480, the bottom's left is 480, just off-screen while closed.
		if (showMode == ShowMode.PullOut) {
			switch (edge) {
			case Left:
				l = surface.getLeft() - w;
				break;
			case Right:
				l = surface.getRight();
				break;
			case Top:
				t = surface.getTop() - h;
				break;
			case Bottom:
				t = surface.getBottom();
				break;
			}
		} else {
			// LayDown pins Right and Bottom to the far side, e.g. width 480 with dragRange 120
			// gives left 360. Left and Top stay at the padding origin.
			switch (edge) {
			case Right:
				l = getMeasuredWidth() - dragRange;
				break;
			case Bottom:
				t = getMeasuredHeight() - dragRange;
				break;
			default:
				break;
			}
		}
		return new Rect(l, t, l + w, t + h);
	}

	public Status getOpenStatus() {
		View surface = getSurfaceView();
		if (surface == null) {
			return Status.Close;
		}
		int surfaceLeft = surface.getLeft();
		int surfaceTop = surface.getTop();
		// Closed is checked first, so while dragRange is 0 a surface at the padding origin always
		// reads Close.
		if (surfaceLeft == getPaddingLeft() && surfaceTop == getPaddingTop()) {
			return Status.Close;
		}
		// Open means either axis is displaced by exactly dragRange in either direction; any other
		// offset counts as Middle.
		if (surfaceLeft == getPaddingLeft() - dragRange || surfaceLeft == getPaddingLeft() + dragRange
				|| surfaceTop == getPaddingTop() - dragRange || surfaceTop == getPaddingTop() + dragRange) {
			return Status.Open;
		}
		return Status.Middle;
	}

	public void open(boolean smooth) {
		moveTo(computeSurfaceRect(true), smooth);
	}

	public void close(boolean smooth) {
		moveTo(computeSurfaceRect(false), smooth);
	}

	private void moveTo(Rect rect, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// In the smooth path the helper animates and computeScroll drives the frames; this method
		// itself sends no notifications there.
		if (smooth) {
			mDragHelper.smoothSlideViewTo(surface, rect.left, rect.top);
		} else {
			// The old bounds are saved before the relayout. notifyPositionChanged itself only
			// reads the new status.
			int evalLeft = surface.getLeft();
			int evalTop = surface.getTop();
			int evalRight = surface.getRight();
			int evalBottom = surface.getBottom();
			layoutChildren(rect);
			notifyPositionChanged(evalLeft, evalTop, evalRight, evalBottom);
			notifyScrollChanged(surface.getLeft(), surface.getTop());
		}
		invalidate();
	}

	/** 松手后表层超过一半或速度朝打开方向时打开，否则关闭 */
	void settleSurface(float xvel, float yvel) {
		// velocity and offset are normalised so positive points toward open. For example, with
		// Right, a leftward fling with xvel -800 gives velocity 800, which opens the surface if
		// that is above minVelocity.
		float minVelocity = mDragHelper.getMinVelocity();
		View surface = getSurfaceView();
		int dx = surface.getLeft() - getPaddingLeft();
		int dy = surface.getTop() - getPaddingTop();
		float velocity;
		int offset;
		switch (dragEdge) {
		case Left:
			velocity = xvel;
			offset = dx;
			break;
		case Right:
			velocity = -xvel;
			offset = -dx;
			break;
		case Top:
			velocity = yvel;
			offset = dy;
			break;
		default:
			velocity = -yvel;
			offset = -dy;
			break;
		}
		boolean open;
		if (velocity > minVelocity) {
			open = true;
		} else if (velocity < -minVelocity) {
			open = false;
		} else {
			// Slow releases decide by distance, using integer half: with dragRange 120, an offset
			// of 70 opens and an offset of exactly 60 closes.
			open = offset > dragRange / 2;
		}
		Rect rect = computeSurfaceRect(open);
		// settleCapturedViewAt moves the view the helper has captured and is valid only while the
		// helper handles a release.
		mDragHelper.settleCapturedViewAt(rect.left, rect.top);
	}

	/** 拖动PullOut的底层松手：底层随表层移动，按表层位置落定 */
	void settlePullOut(float xvel, float yvel) {
		settleReleasedBottom(xvel, yvel);
	}

	/** 拖动LayDown的底层松手：拖动已转给表层，按表层位置落定 */
	void settleLayDown(float xvel, float yvel) {
		settleReleasedBottom(xvel, yvel);
	}

	private void settleReleasedBottom(float xvel, float yvel) {
		float minVelocity = mDragHelper.getMinVelocity();
		View surface = getSurfaceView();
		// Only one axis moves, so summing the absolute offsets gives the distance from the closed
		// position.
		int offset = Math.abs(surface.getLeft() - getPaddingLeft()) + Math.abs(surface.getTop() - getPaddingTop());
		float velocity = dragEdge == DragEdge.Left ? xvel : dragEdge == DragEdge.Right ? -xvel
				: dragEdge == DragEdge.Top ? yvel : -yvel;
		// This follows settleSurface: fast toward open opens, fast away closes, and otherwise the
		// surface opens past the halfway point. A velocity of exactly -minVelocity counts as slow.
		boolean open = velocity > minVelocity || (velocity >= -minVelocity && offset > dragRange / 2);
		Rect surfaceRect = computeSurfaceRect(open);
		// The surface is moved explicitly, whichever view the helper captured.
		mDragHelper.smoothSlideViewTo(surface, surfaceRect.left, surfaceRect.top);
	}

	/** 表层位置变化后，状态变为打开或关闭时通知 */
	void notifyPositionChanged(int left, int top, int right, int bottom) {
		Status status = getOpenStatus();
		// Middle is never reported, and a status equal to the last one sent is ignored, so each
		// open or close is announced once.
		if (status == mDispatchedStatus || status == Status.Middle) {
			return;
		}
		mDispatchedStatus = status;
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			if (status == Status.Open) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
	}

	void notifyScrollChanged(int left, int top) {
		for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
			// Offsets are relative to the padding; for example, Right fully open with dragRange
			// 120 reports (-120, 0).
			l.onUpdate(this, left - getPaddingLeft(), top - getPaddingTop());
		}
	}
}
