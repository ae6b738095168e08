/*
 * Waits for the fragment's center layout to be laid out, then removes itself so it runs only once.
 * It then passes the measured width and height to the fragment's static sizing method.
 */
package com.iflytek.ui.ringshow.fragment;

import android.view.ViewTreeObserver;

/**
 * 布局宽高获取完成
 */
final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RingshowPhoneshowFragment fragment;

    LayoutReadyListener(RingshowPhoneshowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.centerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RingshowPhoneshowFragment.applyLayoutSize(fragment,
                fragment.centerLayout.getWidth(),
                fragment.centerLayout.getHeight());
    }
}
