/*
 * Detects when a list has been scrolled to its last item and asks a callback to load more.
 * onScroll captures the list, registers this object as its touch listener and tracks the largest
 * screen Y the first item reaches while the list is at its top. onScrollStateChanged checks the
 * bottom at once on idle, and on fling schedules a delayed message on the handler.
 * checkScrollState and checkBottom compare the last item's position and screen Y with those
 * recorded at the previous load, and call the callback with isReload true or false. Loads through
 * checkScrollState also need a touch-down since the last one.
 */
package com.iflytek.control;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.iflytek.utility.LogUtil;

/**
 * 底部自动加载数据，松手后根据列表的滚动状态判断是否加载更多
 *
 */
public final class ScrollLoadListener implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Set on every onScroll; checkScrollState reads it without a null check, so a scroll callback
     * must have set it first.
     */
    AbsListView listView;
    /**
     * Last visible position and bottom-child screen Y recorded at the previous load;
     * triggerLoadMore and checkBottom reset both to 0.
     */
    int lastLoadPosition;
    int lastLoadY = 0;
    int scrollState = -1;//当前滚动的状态

    private String tag = getClass().getName();
    private LoadMoreCallback callback;
    int topChildY = -1;//列表在顶部时第一项的最大纵坐标
    /**
     * Set on ACTION_DOWN in onTouch and consumed by triggerLoadMore, so that path fires at most
     * one load per press.
     */
    private boolean touchDown = false;
    public ScrollLoadListener(LoadMoreCallback callback) {
        this.callback = callback;
    }

    /**
     * Both checkScrollState and onScrollStateChanged clear all its pending callbacks and messages
     * before they queue message 0 again, so at most one delayed check is pending from them.
     */
    Handler handler = new RefreshHandler(this);

    /**
     * 检查列表是否到达底部，若是则加载更多；惯性滚动未结束时延迟后再次检查
     *
     */
    static void checkScrollState(ScrollLoadListener listener) {
        listener.handler.removeCallbacksAndMessages(null);
        AbsListView listView = listener.listView;
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            int lastPosition = 1;
            // getChildAt takes a child index, not an adapter position, so count - 1 can lie past
            // the attached children. The loop steps back until a child exists, or gives up after
            // trying indices count - 1 down to 0.
            View lastView = listView.getChildAt(listView.getCount() - lastPosition);
            while (lastView == null) {
                if (++lastPosition > listView.getCount()) {
                    return;
                }
                lastView = listView.getChildAt(listView.getCount() - lastPosition);
            }
            int[] location = new int[2];
            lastView.getLocationOnScreen(location);
            int lastY = location[1];

            // Position and Y both differ from the record, so this is a new bottom and the load
            // uses isReload true. When the first visible position is 0, it only fires if the first
            // item has moved above its resting topChildY, e.g. topChildY 300 with the first item
            // now at 250.
            if (listView.getLastVisiblePosition() != listener.lastLoadPosition && listener.lastLoadY != lastY) {
                if (listView.getFirstVisiblePosition() == 0) {
                    int[] firstLocation = new int[2];
                    listView.getChildAt(0).getLocationOnScreen(firstLocation);
                    if (firstLocation[1] < listener.topChildY) {
                        listener.triggerLoadMore(true);
                        // The record is written even when triggerLoadMore skipped the callback for
                        // lack of a touch, and it overrides the zero reset that triggerLoadMore
                        // does when it fires.
                        listener.lastLoadPosition = listView.getLastVisiblePosition();
                        listener.lastLoadY = lastY;
                    }
                    return;
                }
                listener.triggerLoadMore(true);
                listener.lastLoadPosition = listView.getLastVisiblePosition();
                listener.lastLoadY = lastY;
                return;
            }
            // Position and Y are the same as the recorded load, so the list is still at that
            // bottom and the load uses isReload false, with the same top-of-list check. If only
            // one of the two values matches, nothing happens.
            if (listView.getLastVisiblePosition() == listener.lastLoadPosition && listener.lastLoadY == lastY) {
                if (listView.getFirstVisiblePosition() == 0) {
                    int[] firstLocation = new int[2];
                    listView.getChildAt(0).getLocationOnScreen(firstLocation);
                    if (firstLocation[1] < listener.topChildY) {
                        listener.triggerLoadMore(false);
                    }
                    return;
                }
                listener.triggerLoadMore(false);
            }
            return;
        }
        // Not at the bottom yet. While flinging, check again after 200 ms, unless the list has
        // settled at its top with the first item at or below topChildY.
        if (listener.scrollState == SCROLL_STATE_FLING) {
            if (listView.getFirstVisiblePosition() == 0) {
                int[] location = new int[2];
                View firstView = listView.getChildAt(0);
                if (firstView != null) {
                    firstView.getLocationOnScreen(location);
                    if (location[1] >= listener.topChildY) {
                        return;
                    }
                }
            }
            listener.handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        listView = view;
        // This runs on every scroll callback, so touch tracking follows whichever list last
        // scrolled.
        listView.setOnTouchListener(this);

        int[] location = new int[2];
        //获得刷新列表的第一项，来判断是否最上面
        if (listView.getFirstVisiblePosition() == 0) {
            View firstView = listView.getChildAt(0);
            if (firstView != null) {
                firstView.getLocationOnScreen(location);
                // Keeps the largest Y, the lowest point the first item reaches while at the top;
                // pulling the list up moves the item above this value.
                if (location[1] > topChildY) {
                    topChildY = location[1];
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        LogUtil.logError(tag, scrollState + "");

        // Idle checks the bottom at once; fling starts a 200 ms delayed check; the touch-scroll
        // state is only recorded.
        if (scrollState == SCROLL_STATE_IDLE) {
            handler.removeCallbacksAndMessages(null);
            checkBottom(view);
        } else if (scrollState == SCROLL_STATE_FLING) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * 检测到底部的状态记录
     *
     * @param view
     */
    private void checkBottom(AbsListView view) {
        //没到最后一项，无需检查
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            // Same child search as in checkScrollState, because the child index and the adapter
            // count need not line up.
            int lastPosition = 1;
            View lastView = view.getChildAt(view.getCount() - lastPosition);
            while (lastView == null) {
                //找不到可见的子项，结束判断
                if (++lastPosition > view.getCount()) {
                    return;
                }
                lastView = view.getChildAt(view.getCount() - lastPosition);
            }
            int[] location = new int[2];
            lastView.getLocationOnScreen(location);
            int lastY = location[1];

            //最后一项的位置和记录的都不同时，加载更多并记录
            if (view.getLastVisiblePosition() != lastLoadPosition && lastLoadY != lastY) {
                // Unlike triggerLoadMore, this calls the callback directly and needs no prior
                // touch-down.
                callback.execute(true);
                lastLoadPosition = view.getLastVisiblePosition();
                lastLoadY = lastY;
                return;
            }
            //最后一项和记录的相同
            if (view.getLastVisiblePosition() == lastLoadPosition && lastLoadY == lastY) {
                // Falls through to the reset below. Unless the last position or Y is 0, the next
                // idle at the same spot therefore takes the true branch again.
                callback.execute(false);
            }
        }
        // Reached when not at the bottom, after an isReload false call, or when only one of
        // position and Y matched; only the true branch returns early and keeps its record.
        lastLoadPosition = 0;
        lastLoadY = 0;
    }

    private void triggerLoadMore(boolean isReload) {
        // Only a press seen since the last fired load lets this fire, and consuming touchDown
        // means a further load needs a new press.
        if (touchDown) {
            touchDown = false;
            LogUtil.logError(tag, "判断结果，要执行请求更多");
            lastLoadPosition = 0;
            lastLoadY = 0;
            callback.execute(isReload);
        }
    }

    /**
     * 记录用户在列表上按下
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        //如果当前的触发源不是listView，则不进行任何处理
        if (v != listView) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
        }
        // Returning false leaves every event to the list's own touch handling.
        return false;
    }

    /**
     * isReload is true when the bottom item's position and Y both changed since the recorded load,
     * and false when both are unchanged.
     */
    public interface LoadMoreCallback {
        public void execute(boolean isReload);
    }
}
