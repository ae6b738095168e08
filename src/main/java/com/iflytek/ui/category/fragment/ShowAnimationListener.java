/*
 * Reacts only to the end of the show animation on CategoryDetailFragmentNew's create views; its
 * start and repeat callbacks do nothing.
 */
package com.iflytek.ui.category.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the show animation, clears the animating flag and makes createBgView and createTipView visible.
 */
final class ShowAnimationListener implements Animation.AnimationListener {
    ShowAnimationListener(CategoryDetailFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation arg0) {
    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
        fragment.isCreateExpanded = false;

        // Unlike HideAnimationListener, no delayed work follows: both views become visible at
        // once.
        fragment.createBgView.setVisibility(View.VISIBLE);
        fragment.createTipView.setVisibility(View.VISIBLE);
    }

    final CategoryDetailFragmentNew fragment;
}
