/*
 * Polls a custom horizontal scroll view to detect when scrolling stops. Each run compares scrollX
 * with the value saved on the view; while they differ, it saves the new value and reposts the
 * view's check task. Once they match, it tells the listener that scrolling stopped and, depending
 * on the view's edge check mode, whether the left edge, the right edge or the middle was reached.
 */
package com.iflytek.control;

import android.graphics.Rect;

import com.iflytek.utility.LogUtil;

/**
 * 操作稳定性Runnable
 * @Description 用于判定触摸滑动事件及其结束事件的Runnable。
 */
final class ScrollStopRunnable implements Runnable {
    /**
     * 构造ScrollStopRunnable
     * @param customHorizontalScrollView
     */
    ScrollStopRunnable(CustomHorizontalScrollView customHorizontalScrollView)
    {
        scrollView=customHorizontalScrollView;
    }

    public final void run()
    {
        int scrollX = scrollView.getScrollX();
        if(scrollView.lastScrollX - scrollX == 0)
        {
            // With no listener the stop goes unreported and no further check is posted.
            if(scrollView.scrollListener == null)
            {
                LogUtil.logError("ScrollDebug", "BAD:listener is null");
                return;
            }
            LogUtil.logError("ScrollDebug", "listener is not null");
            scrollView.scrollListener.onScrollStoped();
            Rect rect = new Rect();
            // The drawing rect is offset by the scroll position, so rect.right equals scrollX plus
            // the view width.
            scrollView.getDrawingRect(rect);
            if(scrollView.edgeCheckMode == CustomHorizontalScrollView.EDGE_CHECK_ALL)
            {
                // The left edge wins at scrollX 0, and the right-edge test is skipped.
                if(scrollView.getScrollX() == 0)
                {
                    scrollView.scrollListener.onScrollToLeftEdge();
                    return;
                }
                // The right edge is reached when content width plus padding equals rect.right;
                // e.g. children 900 wide, no padding, a view 300 wide and scrollX 600.
                int contentRight = scrollView.totalChildWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
                LogUtil.logError("ScrollDebug", "right = " + contentRight);
                LogUtil.logError("ScrollDebug", "outRect.right = " + rect.right);
                if (contentRight == rect.right)
                    scrollView.scrollListener.onScrollToRightEdge();
                else
                    scrollView.scrollListener.onScrollToMiddle();
            } else
            if(scrollView.edgeCheckMode == CustomHorizontalScrollView.EDGE_CHECK_RIGHT)
            {
                // In right-only mode, any other position reports just the stop; modes other than
                // these two report only the stop.
                int contentRight = scrollView.totalChildWidth + scrollView.getPaddingLeft() + scrollView.getPaddingRight();
                LogUtil.logError("ScrollDebug", "right = " + contentRight);
                LogUtil.logError("ScrollDebug", "outRect.right = " + rect.right);
                if (contentRight == rect.right)
                    scrollView.scrollListener.onScrollToRightEdge();
                return;
            }
        } else
        {
            // 仍在滚动，记录位置后延时再次检测
            scrollView.lastScrollX = scrollView.getScrollX();
            // Re-posting scrollCheckTask keeps polling every checkInterval ms until two consecutive
            // reads match.
            scrollView.postDelayed(scrollView.scrollCheckTask, scrollView.checkInterval);
            return;
        }
    }

    /**
     * 自定义水平滚动View
     */
    final CustomHorizontalScrollView scrollView;
}
