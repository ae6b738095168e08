/*
 * Draws adapter items itself rather than holding them as child views. Each frame it fetches the
 * items around currentItem, measures, lays out and draws them at offsets from the centre, then
 * returns them to a recycle list. The position is currentItem plus a pixel scrollOffset. Drags and
 * Scroller-driven flings feed pixel deltas into scrollBy, which rolls whole items into currentItem
 * and clamps at the ends, and justify then animates to the nearest centred item. initWheel must
 * run before flings and animated snapping work; without it, drags still scroll and a release snaps
 * at once.
 */
package com.iflytek.control.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.iflytek.control.wheelview.adapter.WheelTextAdapter;

import java.util.LinkedList;

/**
 * 纵向滚轮：当前项居中，上下各显示 visibleItems/2 项；拖动、快速滑动后停在最近的一项。
 * 前景图画在中间一项的位置上，背景图铺满整个控件。
 */
public class WheelView extends View {

    /** 回弹、对齐动画的时长 */
    private static final int JUSTIFY_DURATION = 300;

    private WheelTextAdapter adapter;
    /**
     * Used only when measuring, to set the wanted height to itemHeight times this count.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    /** 当前项相对居中位置的偏移（像素，向上为正） */
    private int scrollOffset = 0;
    /**
     * Taken from the current item in onMeasure and reset to 0 by a new adapter. While it is 0,
     * nothing is drawn and scrolling is ignored.
     */
    private int itemHeight = 0;

    /**
     * Kept so initWheel can apply the background again.
     */
    private int backgroundRes = 0;
    private Drawable foreground;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * The Scroller y already passed to scrollBy; it is reset to 0 whenever the scroller starts
     * from 0.
     */
    private int lastScrollerY;
    private float lastTouchY;

    /** 已移出屏幕、可复用的项 */
    private final LinkedList<View> recycledItems = new LinkedList<View>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setWheelBackground(int resource) {
        backgroundRes = resource;
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 准备滚动与手势；背景图在此设上
     */
    public void initWheel() {
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new FlingListener());
        gestureDetector.setIsLongpressEnabled(false);
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
    }

    public void setViewAdapter(WheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        int count = getItemsCount();
        // A shorter new adapter pulls currentItem back to its last item; the offset is reset only
        // in that case.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
            scrollOffset = 0;
        }
        // Recycled views are dropped so the new adapter never receives a view built by the old
        // one.
        recycledItems.clear();
        // Stays 0 until the requested measure pass runs.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count <= 0) {
            return;
        }
        // Out-of-range indexes are clamped; with 10 items, 15 becomes 9.
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        if (scroller != null) {
            // A running fling or snap is stopped so it does not scroll away from the item just
            // set.
            scroller.forceFinished(true);
        }
        currentItem = index;
        scrollOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private View obtainItem(int index) {
        // The first recycled view is offered for reuse; the adapter gets a null parent.
        View convert = recycledItems.isEmpty() ? null : recycledItems.removeFirst();
        return adapter.getItem(index, convert, null);
    }

    private void measureItem(View item, int width) {
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        if (adapter != null && getItemsCount() > 0) {
            View item = obtainItem(currentItem);
            if (item != null) {
                measureItem(item, 0);
                contentWidth = item.getMeasuredWidth();
                // The current item's height is used for every row.
                itemHeight = item.getMeasuredHeight();
                // The measured view goes back to the recycle list for the next draw.
                recycledItems.add(item);
            }
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // For example, itemHeight 40 with 5 visible items and no padding asks for 200 px.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count <= 0 || itemHeight <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The top of the centre row; with height 200 and itemHeight 40 it is 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        // 上下各多画一项，滚动时边缘不留空
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Indexes outside the adapter are left blank, which is how the ends of the list show
            // empty space.
            if (index < 0 || index >= count) {
                continue;
            }
            View item = obtainItem(index);
            if (item == null) {
                continue;
            }
            measureItem(item, width);
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            // Row i sits i item heights from the centre row, shifted up by scrollOffset; an offset
            // of 10 moves every row up 10 px.
            canvas.translate(getPaddingLeft(), centerTop + i * itemHeight - scrollOffset);
            item.draw(canvas);
            canvas.restore();
            recycledItems.add(item);
        }
        if (foreground != null) {
            // The foreground spans the full width, ignoring padding, over the centre row.
            foreground.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            foreground.draw(canvas);
        }
    }

    /**
     * 按像素滚动，满一项即换当前项；到两端时不再越过
     */
    private void scrollBy(int delta) {
        int count = getItemsCount();
        if (count <= 0 || itemHeight <= 0) {
            return;
        }
        scrollOffset += delta;
        // Java division truncates toward zero. For example, itemHeight 40, currentItem 5 and delta
        // 90 give offset 90, target 7 and a remaining offset of 10. From offset 0, a delta of -50
        // gives target 4 and offset -10.
        int target = currentItem + scrollOffset / itemHeight;
        if (target < 0) {
            target = 0;
        } else if (target >= count) {
            target = count - 1;
        }
        scrollOffset -= (target - currentItem) * itemHeight;
        currentItem = target;
        // At either end the wheel may overscroll by at most half an item, e.g. down to -20 when
        // itemHeight is 40.
        if (currentItem == 0 && scrollOffset < -itemHeight / 2) {
            scrollOffset = -itemHeight / 2;
        } else if (currentItem == count - 1 && scrollOffset > itemHeight / 2) {
            scrollOffset = itemHeight / 2;
        }
        invalidate();
    }

    /**
     * 回到最近一项的居中位置
     */
    private void justify() {
        if (scroller == null || itemHeight <= 0) {
            scrollOffset = 0;
            invalidate();
            return;
        }
        // Snaps toward the nearer item. With itemHeight 40, an offset of 25 scrolls 15 into the
        // next item, -25 scrolls -15, and 10 scrolls back -10. An offset of exactly 20 returns to
        // the current item.
        int distance = -scrollOffset;
        if (scrollOffset > itemHeight / 2) {
            distance = itemHeight - scrollOffset;
        } else if (scrollOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollOffset;
        }
        if (distance != 0) {
            lastScrollerY = 0;
            // The scroller runs from 0 to distance, and computeScroll turns its y into deltas.
            scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the movement since the last frame is passed to scrollBy.
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                scrollBy(delta);
            }
            // After a fling, justify snaps to an item. After a snap the offset is 0, so justify
            // starts nothing and the loop ends.
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return super.onTouchEvent(event);
        }
        // Only flings are consumed here, since onDown returns false. A release that flings skips
        // the ACTION_UP branch and is justified once the fling ends.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scroller != null) {
                    // A new touch stops a fling so the finger takes over.
                    scroller.forceFinished(true);
                }
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moving the finger up gives a positive delta and advances to later items.
                scrollBy((int) (lastTouchY - y));
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While a fling is still running, computeScroll justifies when it finishes.
                if (scroller == null || scroller.isFinished()) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 快速滑动：交给 Scroller 减速，停下后再对齐
     */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling starts at y 0, so the last applied y is reset to match.
            lastScrollerY = 0;
            int max = Integer.MAX_VALUE / 2;
            // The velocity is negated so an upward swipe scrolls the same way as an upward drag.
            // The bounds are effectively unlimited; scrollBy does the clamping at the ends.
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
            invalidate();
            return true;
        }
    }
}
