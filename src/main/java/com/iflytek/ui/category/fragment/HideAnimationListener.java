package com.iflytek.ui.category.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the hide animation, clears the animating flag, hides the create views and opens the create
 * screen.
 */
final class HideAnimationListener implements Animation.AnimationListener {
    HideAnimationListener(CategoryDetailFragmentNew fragment) {
        this.hideAfterDelay = true;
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

        fragment.createBgView.setVisibility(View.GONE);
        fragment.createTipView.setVisibility(View.GONE);

        // The constructor always sets hideAfterDelay, so the create screen opens and the views reappear
        // after 2000 ms.
        if (hideAfterDelay) {
            fragment.startCreateWork();
            fragment.mHandler.postDelayed(new ShowViewsRunnable(this), 2000);
        }
    }

    final boolean hideAfterDelay;
    final CategoryDetailFragmentNew fragment;
}
