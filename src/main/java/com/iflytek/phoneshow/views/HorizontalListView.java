/*
 * Lays out every adapter view side by side and scrolls them by shifting their positions in
 * onLayout rather than with View.scrollTo. mScrollX is the content offset, which scrollToX keeps
 * between 0 and mMaxX. Drags and flings from a GestureDetector, a Scroller stepped in
 * computeScroll, and setSelection all move the offset through scrollToX, which triggers a new
 * layout. onLayout places the children and recomputes mMaxX from their widths and the gaps between
 * them.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.iflytek.phoneshow.R;

/**
 * 横向列表：适配器的各项从左到右排开，项与项之间隔 dividerWidth（可画 divider），
 * 可拖动、甩动；点在项上（项里自己能点的控件除外）回调 OnItemClickListener。
 * 数据一变就重建全部子项，适合选中照片这类项数不多的列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerWidth;
	private int mScrollX;
	private int mMaxX;
	private final int mTouchSlop;
	private float mDownX;
	private boolean mDragging;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Any change in the adapter rebuilds all the children.
	 */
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
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Without an explicit gap width, the gap defaults to the divider's intrinsic width, or to
		// 0 when there is no divider.
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_phone_show_dividerWidth,
				mDivider == null ? 0 : mDivider.getIntrinsicWidth());
		a.recycle();
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling when a new touch begins.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive distance and increases the offset, revealing later items.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling, which has negative velocity,
				// must increase the offset; the Scroller clamps its end point to 0 to mMaxX.
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds are already shifted by the scroll, so the tap's view x can be
					// compared with them directly.
					if (x >= child.getLeft() && x < child.getRight()) {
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
		mScrollX = 0;
		rebuild();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so the adapter must supply a view for every
				// position.
				View child = mAdapter.getView(i, null, this);
				if (child == null) {
					continue;
				}
				// the adapter may hand back a cached view that still sits in the old layout
				if (child.getParent() instanceof ViewGroup) {
					((ViewGroup) child.getParent()).removeViewInLayout(child);
				}
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				// Adding in layout avoids a layout request for each child; the single
				// requestLayout below covers them all.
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
			// Converts the child's on-screen position back to a content offset: a padding of 10,
			// an offset of 50 and a child left of 110 give 150.
			scrollToX(getChildAt(position).getLeft() - getPaddingLeft() + mScrollX);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A child with a positive width gets exactly that width; any other child is measured
			// freely at its own width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// The width is taken from the spec as given, and the height is the tallest child plus
		// vertical padding, limited by the spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft() - mScrollX;
		int total = getPaddingLeft() + getPaddingRight();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			// A gap follows every child except the last: three 100-pixel children with 8-pixel
			// gaps and no padding give a total of 316, so in a 250-pixel view mMaxX is 66.
			int step = w + (i < count - 1 ? mDividerWidth : 0);
			x += step;
			total += step;
		}
		mMaxX = Math.max(0, total - (right - left));
		// If the content shrank, the offset is pulled back into the new range.
		if (mScrollX > mMaxX) {
			scrollToX(mMaxX);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				int l = getChildAt(i).getRight();
				// Each divider fills the gap to the right of a child, over the padded height.
				mDivider.setBounds(l, getPaddingTop(), l + mDividerWidth, getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	/**
	 * 把内容滚动到横坐标 x（限定在可滚动范围内）
	 */
	final void scrollToX(int x) {
		int target = Math.max(0, Math.min(x, mMaxX));
		if (target != mScrollX) {
			mScrollX = target;
			// The new offset only takes effect in onLayout, so a layout is requested instead of
			// scrolling the view.
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			// Keeps redrawing while the fling runs, stepping the offset once per frame.
			postInvalidate();
		}
	}

	/**
	 * 手指横向移动超过 touchSlop 才截下事件自己拖动，否则让子项里能点的控件（如删除按钮）收到点击
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			// The detector is given the down here because, when a child accepts the touch,
			// onTouchEvent never receives the down.
			mGesture.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// the down already went to the detector in onInterceptTouchEvent
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			mGesture.onTouchEvent(event);
		}
		// Always claims the event, so the rest of the gesture keeps arriving.
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Used for adapter views that come without layout params.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
