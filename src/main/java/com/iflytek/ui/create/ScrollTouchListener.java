/*
 * Watches touches on the record fragment's horizontal scroll view so that a scroll check starts
 * when the finger lifts or the gesture is cancelled.
 */
package com.iflytek.ui.create;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.control.CustomHorizontalScrollView;

final class ScrollTouchListener implements View.OnTouchListener {
    final RecordRingFragment fragment;
    
    ScrollTouchListener(RecordRingFragment fragment) {
        this.fragment = fragment;
    }
    public final boolean onTouch(View v, MotionEvent event) {
        // On ACTION_UP or ACTION_CANCEL, start watching for the scroll to settle
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            CustomHorizontalScrollView customHorizontalScrollView = fragment.mScrollView;
            customHorizontalScrollView.lastScrollX = customHorizontalScrollView.getScrollX();
            customHorizontalScrollView.postDelayed(customHorizontalScrollView.scrollCheckTask, customHorizontalScrollView.checkInterval);
            // The child widths are summed only while the total is zero or less: children 300 and
            // 500 wide give 800, and later touches skip the loop.
            if (customHorizontalScrollView.totalChildWidth <= 0) {
                for (int i = 0; i < customHorizontalScrollView.getChildCount(); i++) {
                    customHorizontalScrollView.totalChildWidth += customHorizontalScrollView.getChildAt(i).getWidth();
                }
            }
        }
        // Returning false leaves the event unconsumed, so the scroll view still handles the touch
        // itself.
        return false;
    }
}
