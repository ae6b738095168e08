/*
 * Lays out every adapter item side by side in one row and scrolls it by moving the children rather
 * than the canvas. setAdapter registers mObserver, and rebuild creates one child per item.
 * onMeasure sizes the children, and onLayout places them starting at -mScrollX and recomputes
 * mMaxX, the farthest allowed offset. Drags, flings and setSelection all go through scrollToX,
 * which clamps the offset and requests a new layout; computeScroll steps flings through mScroller.
 * Taps are matched to a child by x coordinate, and the child index doubles as the adapter
 * position.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的各项从左到右排开，可拖动、甩动，点击项回调 OnItemClickListener。
 * 各项一次全部创建，适合标签栏这类项数不多的列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Horizontal content offset in pixels, kept between 0 and mMaxX by scrollToX.
	 */
	private int mScrollX = 0;
	/**
	 * Total child width minus view width, floored at 0. It stays 0 until the first layout, so any
	 * earlier scrollToX call clamps to 0.
	 */
	private int mMaxX = 0;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping a running fling on touch-down lets a new drag start from where the
				// content currently is.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content follows the finger leftwards.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling reports negative velocity but must
				// raise the offset. The fling is bounded to 0..mMaxX, and postInvalidate starts
				// the computeScroll steps.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					int x = (int) e.getX();
					// e.getX() is relative to this view and children are laid out in the same
					// coordinates, so the hit test works at any scroll offset.
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child i maps to adapter position i because rebuild adds exactly one
						// child per item, in adapter order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge.
		mScrollX = 0;
		rebuild();
	}

	private void rebuild() {
		// Children are recreated from scratch with no convertView, so every data change builds
		// each item view again.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without their own params get wrap-content width and full height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// getLeft() is already shifted by -mScrollX, so adding mScrollX gives the child's
			// absolute offset. For example, at offset 100 a child whose left is 50 scrolls to 150.
			scrollToX(getChildAt(position).getLeft() + mScrollX);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is enforced; wrap or match widths are measured
			// unconstrained.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width always takes the parent's spec size, whatever its mode. The height is the
		// tallest child, resolved against the parent's height spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Starting at -mScrollX is what makes the row appear scrolled.
		int x = -mScrollX;
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, child.getMeasuredHeight());
			x += w;
			total += w;
		}
		// Example: children 200 and 300 wide in a 400-wide view give mMaxX 100.
		mMaxX = Math.max(0, total - (right - left));
		if (mScrollX > mMaxX) {
			// Content that shrank can leave the offset past the new end; this clamp triggers one
			// more layout.
			scrollToX(mMaxX);
		}
	}

	/**
	 * 功能：把内容滚动到横坐标 x（限定在可滚动范围内）
	 */
	public void scrollToX(int x) {
		// Example with mMaxX 300: x of -20 gives 0, and x of 500 gives 300. An unchanged result
		// skips the relayout.
		int target = Math.max(0, Math.min(x, mMaxX));
		if (target != mScrollX) {
			mScrollX = target;
			requestLayout();
			invalidate();
		}
	}

	public void scrollTo(int x) {
		scrollToX(x);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each fling step goes through the same clamping, and postInvalidate keeps frames
			// coming until the scroller finishes.
			scrollToX(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, but the gesture detector still receives every event, so
		// drags work even over children that consume touches.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming every event keeps the touch stream coming to this view after ACTION_DOWN.
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
