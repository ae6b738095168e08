/*
 * Runnable that scrolls the activity's scroll view fully down and then asks the activity to
 * refresh the flipper scroll.
 */
package com.iflytek.ui.ringshow;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {
    final ReleaseRingShowActivity activity;

    ScrollToBottomRunnable(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        activity.refreshFlipperScroll();
    }
}
