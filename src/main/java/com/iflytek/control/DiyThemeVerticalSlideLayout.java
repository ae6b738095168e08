/*
 * Drag-to-reveal FrameLayout built on ViewDragHelper: the first child is the bottom panel and the
 * last child is the surface that slides along dragEdge. Each layout sets dragDistance to the
 * bottom's width or height for that edge and puts the surface at its open or closed rect according
 * to status. It then places the bottom relative to the surface according to showMode. Touches go
 * to the drag helper unless the allow-intercept listener refuses. On release the settle methods
 * choose open or closed from velocity and offset, and computeScroll animates the surface there.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题详情页的可拖动展开/收起布局，默认打开：第一个子View为底层(bottom)，最后一个子View为表层(surface)。
 * 沿dragEdge拖动表层露出底层，拖动距离为底层沿该方向的尺寸。
 */
public class DiyThemeVerticalSlideLayout extends FrameLayout {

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

	/** 打开、关闭、位置变化和松手的通知，偏移量相对于内边距 */
	public interface SlideLayoutListener {
		void onClose(DiyThemeVerticalSlideLayout layout);

		void onUpdate(DiyThemeVerticalSlideLayout layout, int leftOffset, int topOffset);

		void onOpen(DiyThemeVerticalSlideLayout layout);

		void onHandRelease(DiyThemeVerticalSlideLayout layout, float xvel, float yvel);
	}

	/** 决定是否允许拦截触摸事件 */
	public interface OnAllowInterceptListener {
		boolean allowIntercept();
	}

	private final ViewDragHelper mDragHelper;
	DragEdge dragEdge = DragEdge.Right;
	ShowMode showMode = ShowMode.PullOut;
	/**
	 * Size of the bottom view along the drag axis, recomputed on every layout and 0 before the
	 * first one.
	 */
	int dragDistance;
	/**
	 * Defaults to Open, so the first layout already places the surface shifted aside.
	 */
	Status status = Status.Open;
	public final List<SlideLayoutListener> slideListeners = new ArrayList<SlideLayoutListener>();
	/** 随表层露出的View及其状态（是否已完全露出） */
	final Map<View, ArrayList<Object>> revealViews = new HashMap<View, ArrayList<Object>>();
	final Map<View, Boolean> revealStates = new HashMap<View, Boolean>();
	private OnAllowInterceptListener mAllowInterceptListener;

	public DiyThemeVerticalSlideLayout(Context context) {
		this(context, null);
	}

	public DiyThemeVerticalSlideLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiyThemeVerticalSlideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, new DragCallback(this));
	}

	public void setDragEdge(DragEdge edge) {
		dragEdge = edge;
		// The new layout recomputes dragDistance and both child positions for the new edge.
		requestLayout();
	}

	public ShowMode getShowMode() {
		return showMode;
	}

	public void setOnAllowInterceptListener(OnAllowInterceptListener listener) {
		mAllowInterceptListener = listener;
	}

	View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	View getBottomView() {
		return getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Cancelling resets any drag the helper had begun, so a later gesture starts fresh.
		if (mAllowInterceptListener != null && !mAllowInterceptListener.allowIntercept()) {
			mDragHelper.cancel();
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		// Consuming every event keeps the rest of the gesture coming to this view, so the drag
		// helper can track it.
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame advances a slide started by smoothSlideViewTo or settleCapturedViewAt and
		// schedules the next frame until it ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// With fewer than two children the bottom and surface would be the same view or missing,
		// so the plain FrameLayout layout is used.
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		View bottomView = getBottomView();
		if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
			dragDistance = bottomView.getMeasuredWidth();
		} else {
			dragDistance = bottomView.getMeasuredHeight();
		}
		// 重新布局时保持当前的打开/关闭状态
		layoutChildren(computeSurfaceRect(status != Status.Close));
	}

	private void layoutChildren(Rect surface) {
		View surfaceView = getSurfaceView();
		// The surface is placed first because in PullOut mode the bottom rect is computed from the
		// surface's new edges.
		surfaceView.layout(surface.left, surface.top, surface.right, surface.bottom);
		Rect rect = computeBottomRect(dragEdge);
		getBottomView().layout(rect.left, rect.top, rect.right, rect.bottom);
	}

	/** 表层在打开或关闭时的位置 */
	Rect computeSurfaceRect(boolean open) {
		int l = getPaddingLeft();
		int t = getPaddingTop();
		if (open) {
			switch (dragEdge) {
			case Left:
				l += dragDistance;
				break;
			case Right:
				l -= dragDistance;
				break;
			case Top:
				t += dragDistance;
				break;
			case Bottom:
				t -= dragDistance;
				break;
			}
		}
		// Example: no padding, Right edge, dragDistance 200 and width 720 give an open rect from
		// -200 to 520 and a closed one from 0 to 720.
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
		// PullOut example: with the surface open at -200..520, a 200-wide bottom sits at 520..720,
		// just past the surface's right edge.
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
			// LayDown: Right and Bottom pin the bottom to the far side, e.g. left 720 - 200 = 520;
			// Left and Top leave it at the padding corner.
			switch (edge) {
			case Right:
				l = getMeasuredWidth() - dragDistance;
				break;
			case Bottom:
				t = getMeasuredHeight() - dragDistance;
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
		// Checked first, so a dragDistance of 0 always reports Close.
		if (surfaceLeft == getPaddingLeft() && surfaceTop == getPaddingTop()) {
			return Status.Close;
		}
		// Either axis at exactly ±dragDistance counts as open, whatever the drag edge; any
		// position in between is Middle.
		if (surfaceLeft == getPaddingLeft() - dragDistance || surfaceLeft == getPaddingLeft() + dragDistance
				|| surfaceTop == getPaddingTop() - dragDistance || surfaceTop == getPaddingTop() + dragDistance) {
			return Status.Open;
		}
		return Status.Middle;
	}

	/** 动画关闭 */
	public void animToClose() {
		moveTo(computeSurfaceRect(false));
	}

	private void moveTo(Rect rect) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		mDragHelper.smoothSlideViewTo(surface, rect.left, rect.top);
		// invalidate leads to computeScroll, which drives the slide frame by frame.
		invalidate();
	}

	/** 松手后表层超过一半或速度朝打开方向时打开，否则关闭 */
	void settleSurface(float xvel, float yvel) {
		float minVelocity = mDragHelper.getMinVelocity();
		View surface = getSurfaceView();
		int dx = surface.getLeft() - getPaddingLeft();
		int dy = surface.getTop() - getPaddingTop();
		float velocity;
		int offset;
		// Velocity and offset are turned so that positive means "toward open": with Right the
		// surface opens by moving left, so both values are negated.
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
			// Example: Right edge, dragDistance 200, surface left -120 and a slow release give
			// offset 120 > 100, so the surface opens to -200; a leftward fling above the minimum
			// velocity opens it whatever the position.
			open = offset > dragDistance / 2;
		}
		Rect rect = computeSurfaceRect(open);
		// ViewDragHelper accepts settleCapturedViewAt only inside its release callback, so this
		// must be called from there.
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
		// Distance from the closed position summed over both axes, since a given edge moves only
		// one of them.
		int offset = Math.abs(surface.getLeft() - getPaddingLeft()) + Math.abs(surface.getTop() - getPaddingTop());
		float velocity = dragEdge == DragEdge.Left ? xvel : dragEdge == DragEdge.Right ? -xvel
				: dragEdge == DragEdge.Top ? yvel : -yvel;
		// A fling toward open opens and a fling away closes; otherwise more than half of
		// dragDistance opens.
		boolean open = velocity > minVelocity || (velocity >= -minVelocity && offset > dragDistance / 2);
		Rect surfaceRect = computeSurfaceRect(open);
		// smoothSlideViewTo moves the surface itself rather than the captured view, so it also
		// works when the bottom was the view being dragged.
		mDragHelper.smoothSlideViewTo(surface, surfaceRect.left, surfaceRect.top);
	}

	/** 分发位置变化前：底层只在打开时可用，打开时由DragCallback重新启用 */
	void prepareDispatch() {
		// Every state other than fully open, Middle included, disables the bottom view.
		if (getOpenStatus() != Status.Open) {
			getBottomView().setEnabled(false);
		}
	}
}
