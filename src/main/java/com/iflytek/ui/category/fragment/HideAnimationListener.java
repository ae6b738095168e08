package com.iflytek.ui.category.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the hide animation, resets page state and hides the create views.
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
        CategoryDetailFragmentNew.resetPageState(fragment);

        fragment.createBgView.setVisibility(View.GONE);
        fragment.createTipView.setVisibility(View.GONE);

        // The constructor always sets hideAfterDelay, so the views reappear after 2000 ms.
        if (hideAfterDelay) {
            CategoryDetailFragmentNew.prepareAutoHide(fragment);
            fragment.mHandler.postDelayed(new ShowViewsRunnable(this), 2000);
        }
    }

    final boolean hideAfterDelay;
    final CategoryDetailFragmentNew fragment;
}
