/*
 * One-shot layout listener on the home ViewPager that starts loadTitles.
 */
package com.iflytek.phoneshow.activity;

import android.view.ViewTreeObserver;

/**
 * 栏目宽度按 ViewPager 的宽度计算，所以等第一次布局完成后再加载栏目，且只加载一次
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeActivity activity;

    GlobalLayoutListener(HomeActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removed before loading, so later layouts, including those that loadTitles itself causes,
        // never load the titles again.
        activity.myViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.loadTitles();
    }
}
