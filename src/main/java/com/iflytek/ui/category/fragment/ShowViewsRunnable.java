/*
 * Posted by HideAnimationListener 2000 ms after the hide animation ends; it reaches the fragment
 * through that listener and makes both create views visible again.
 */
package com.iflytek.ui.category.fragment;

import android.view.View;

final class ShowViewsRunnable implements Runnable {
    ShowViewsRunnable(final HideAnimationListener listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.fragment.createBgView.setVisibility(View.VISIBLE);
        listener.fragment.createTipView.setVisibility(View.VISIBLE);
    }

    final HideAnimationListener listener;
}
